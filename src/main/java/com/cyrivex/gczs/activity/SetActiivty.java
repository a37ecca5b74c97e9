/*
 * Settings screen whose rows lead to password change, user management, a version check and logout.
 * onCreate inflates layout_set and then runs initView, initData and initEvent in that order,
 * because the last two use the view fields that initView fills. All five clickable views share
 * this activity as listener, so onClick switches on the view id. The version check runs through
 * AppConfig.checkVersion, which reports back by posting numbered messages to the handler field.
 */
package com.cyrivex.gczs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivex.gczs.DemoHelper;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.utils.ExitApplication;
import com.cyrivex.gczs.view.Toasts;

/**
 * 系统设置
 */
public class SetActiivty extends BasesActivity {

    private LinearLayout ll_back;
    private TextView tv_title;
    private LinearLayout ll_update_pwd;//修改密码
    private LinearLayout ll_user_management;//用户管理
    private LinearLayout ll_check_version;//检查更新
    private TextView tv_exit;//退出登录

    /**
     * Created on the main thread while the activity is built, so results posted from
     * AppConfig.checkVersion are shown on the UI thread: what 1 shows the up-to-date tip, 2 shows
     * the ignored version taken from msg.obj (for example obj "2.1" gives "已忽略版本2.1"), 3 shows the
     * failure tip, and any other code shows nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Toasts.showTips(SetActiivty.this, R.drawable.tips_success, "已是最新版本");
            } else if (msg.what == 2) {
                Toasts.showTips(SetActiivty.this, R.drawable.tips_success, "已忽略版本" + msg.obj);
            } else if (msg.what == 3) {
                Toasts.showTips(SetActiivty.this, R.drawable.tips_error, "检测失败");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set);
        // Must come before initData and initEvent; both would hit null fields otherwise.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_update_pwd = (LinearLayout) findViewById(R.id.ll_update_pwd);
        ll_user_management = (LinearLayout) findViewById(R.id.ll_user_management);
        ll_check_version = (LinearLayout) findViewById(R.id.ll_check_version);
        tv_exit = (TextView) findViewById(R.id.tv_exit);
    }

    @Override
    public void initData() {
        tv_title.setText("系统设置");
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        ll_update_pwd.setOnClickListener(this);
        ll_user_management.setOnClickListener(this);
        ll_check_version.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_update_pwd:
                startActivity(new Intent(this, UpdatePwdActiivty.class));
                break;
            case R.id.ll_user_management:
                startActivity(new Intent(this, UserManagementActivity.class));
                break;
            case R.id.ll_check_version:
                // Returns at once; the outcome arrives later as a message code of 1, 2 or 3 on the
                // handler above.
                AppConfig.checkVersion(this, handler, 1, 0);
                break;
            case R.id.tv_exit:
                // Logout order: clearing the stored user first means the next
                // AppContext.getUserInfo returns an empty UserInfo, then the chat session is
                // closed, and the login screen is started last.
                AppContext.getInstance().setUserInfo(null);
                DemoHelper.getInstance().logout();
                ExitApplication.exit();
                startActivity(new Intent(this, LoginActivity.class));
                break;
            default:
                break;
        }
    }
}
