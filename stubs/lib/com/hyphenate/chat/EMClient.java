// Stand-in for the Hyphenate (Easemob) chat SDK, written for this project: an in-memory chat client
// with no networking; messages are kept for the life of the process.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;

/**
 * The chat client: who is signed in, and its chat and call managers.
 */
public class EMClient {
    private static EMClient instance;

    private String currentUser;
    private final EMChatManager chatManager = new EMChatManager();
    private final EMCallManager callManager = new EMCallManager();

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    /**
     * Signs in as userName and tells the callback before returning. This stand-in has no accounts
     * of its own (the app's server has checked the password), so any user name that is not empty
     * signs in.
     */
    public void login(String userName, String password, EMCallBack callback) {
        if (userName == null || userName.length() == 0) {
            callback.onError(EMError.INVALID_USER_NAME, "用户名不能为空");
            return;
        }
        synchronized (this) {
            currentUser = userName;
        }
        callback.onSuccess();
    }

    public synchronized void logout() {
        currentUser = null;
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** The signed-in user name, or null. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }
}
