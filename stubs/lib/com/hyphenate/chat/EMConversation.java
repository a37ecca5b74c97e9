// Stand-in for the Hyphenate (Easemob) chat SDK, written for this project: an in-memory chat client
// with no networking; messages are kept for the life of the process.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a group (every message to it), or between the signed-in user and another user.
 */
public class EMConversation {
    private String conversationId;
    private EMChatManager chatManager;

    EMConversation(String conversationId, EMChatManager chatManager) {
        this.conversationId = conversationId;
        this.chatManager = chatManager;
    }

    /** Oldest first. */
    public List<EMMessage> getAllMessages() {
        String me = EMClient.getInstance().getCurrentUser();
        List<EMMessage> list = new ArrayList<EMMessage>();
        for (EMMessage message : chatManager.allMessages()) {
            boolean in;
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                in = conversationId.equals(message.getTo());
            } else {
                in = me != null && ((me.equals(message.getFrom()) && conversationId.equals(message.getTo()))
                        || (conversationId.equals(message.getFrom()) && me.equals(message.getTo())));
            }
            if (in) {
                list.add(message);
            }
        }
        return list;
    }
}
