package com.cyrivex.gczs;

import com.cyrivex.gczs.utils.L;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * The app's side of the chat client: signs the user in to chat with the login name, and out again.
 */
public class DemoHelper {
    private static final String TAG = "DemoHelper";

    private static DemoHelper instance;

    public synchronized static DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * 是否登录成功
     */
    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * 登录聊天服务器 (after the app's own sign-in; the chat name is the login name)
     */
    public void login(String loginName, String pwd) {
        EMClient.getInstance().login(loginName, pwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                L.d(TAG, "登录聊天服务器成功");
            }

            @Override
            public void onError(int code, String error) {
                L.e(TAG, "登录聊天服务器失败: " + code + " " + error);
            }
        });
    }

    /**
     * 退出登录
     */
    public void logout() {
        EMClient.getInstance().logout();
    }
}
