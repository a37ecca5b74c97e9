/*
 * Builds one chat message row from the item_chat_row layout. The constructor inflates the layout
 * and looks up its views once, and setUpView fills them, so a recycled row can be refilled by
 * calling setUpView again. The sender's nick comes from UserDao, and the row's alignment depends
 * on whether the sender is the current chat user.
 */
package com.cyrivex.gczs.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivex.gczs.R;
import com.cyrivex.gczs.db.UserDao;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One message of a chat list: the sender's nick and the time, then the text. The signed-in user's
 * own messages sit on the right.
 */
public class EaseChatRow extends LinearLayout {
    /**
     * message, position and adapter are kept for subclasses; this class never reads them after
     * storing them.
     */
    protected EMMessage message;
    protected int position;
    protected BaseAdapter adapter;
    private LinearLayout ll_item;
    private TextView tv_name, tv_content;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_chat_row, this);
        ll_item = (LinearLayout) findViewById(R.id.ll_item);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        setUpView(message, position, adapter);
    }

    public void setUpView(EMMessage message, int position, BaseAdapter adapter) {
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        // The time is formatted from the message's millisecond timestamp in the device's default
        // time zone, two spaces after the nick.
        tv_name.setText(UserDao.getUserInfo(message.getFrom()).getNick() + "  "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(message.getMsgTime())));
        tv_content.setText(message.getBody().getMessage());
        boolean isSelf = message.getFrom().equals(EMClient.getInstance().getCurrentUser());
        ll_item.setGravity(isSelf ? Gravity.RIGHT : Gravity.LEFT);
    }
}
