// Stand-in for the Hyphenate (Easemob) chat SDK, written for this project: an in-memory chat client
// with no networking; messages are kept for the life of the process.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

/** A text message to a user (Chat) or to a group (GroupChat). */
public class EMMessage {

    public enum ChatType {
        Chat, GroupChat
    }

    private String from;
    private String to;
    private ChatType chatType = ChatType.Chat;
    private EMTextMessageBody body;
    private long msgTime;
    private EMCallBack messageStatusCallback;

    /** A text to the user or group called username; ChatType.Chat until setChatType. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage();
        message.to = username;
        message.body = new EMTextMessageBody(content);
        return message;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    /** The sender's user name, set when it is sent. */
    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    /** When it was sent, in milliseconds. */
    public long getMsgTime() {
        return msgTime;
    }

    /** Told by EMChatManager.sendMessage whether the message went. */
    public void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallback = callback;
    }

    void sent(String from, long msgTime) {
        this.from = from;
        this.msgTime = msgTime;
    }

    EMCallBack getMessageStatusCallback() {
        return messageStatusCallback;
    }
}
