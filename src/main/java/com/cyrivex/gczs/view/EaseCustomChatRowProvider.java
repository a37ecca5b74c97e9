/*
 * Contract for custom chat rows: how many extra row types exist, which type a message uses, and
 * the row view built for it.
 */
package com.cyrivex.gczs.view;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {
    int getCustomChatRowTypeCount();

    int getCustomChatRowType(EMMessage message);

    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
