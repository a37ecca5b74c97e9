// Stand-in for the Hyphenate (Easemob) chat SDK, written for this project: an in-memory chat client
// with no networking; messages are kept for the life of the process.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;

import java.util.ArrayList;
import java.util.List;

/** Sends messages into the process's store and reads conversations out of it. */
public class EMChatManager {
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    /**
     * Sends as the signed-in user and tells the message's status callback before returning; with
     * nobody signed in the message is not sent.
     */
    public void sendMessage(EMMessage message) {
        EMCallBack callback = message.getMessageStatusCallback();
        String from = EMClient.getInstance().getCurrentUser();
        if (from == null) {
            if (callback != null) {
                callback.onError(EMError.USER_NOT_LOGIN, "未登录聊天服务器");
            }
            return;
        }
        message.sent(from, System.currentTimeMillis());
        synchronized (messages) {
            messages.add(message);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * The signed-in user's conversation with the user or the group called id.
     */
    public EMConversation getConversation(String id) {
        return new EMConversation(id, this);
    }

    List<EMMessage> allMessages() {
        synchronized (messages) {
            return new ArrayList<EMMessage>(messages);
        }
    }
}
