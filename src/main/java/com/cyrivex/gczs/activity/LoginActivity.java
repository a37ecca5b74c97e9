/*
 * Signs the user in, or skips the form when AppContext already holds a user. If the stored
 * UserInfo has a userId, onCreate starts the chat sign-in with the stored login name and password
 * and goes straight to MainActivity. Otherwise login checks the trimmed fields, posts them to
 * request_Login, stores the returned UserInfo, signs in to chat and opens MainActivity.
 */
package com.cyrivex.gczs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyrivex.gczs.DemoHelper;
import com.cyrivex.gczs.MainActivity;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.UserInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.Toasts;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends BasesActivity {

    private EditText et_loginName;//用户名
    private EditText et_pwd;//密码
    private TextView tv_login;//登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // A non-empty userId in the stored UserInfo is taken as proof of an earlier successful
        // login.
        if (!StringUtils.isEmpty(userInfo.getUserId())) {
            // The chat sign-in is started but not awaited; DemoHelper only logs its outcome.
            DemoHelper.getInstance().login(userInfo.getUserLoginName(), userInfo.getUserPassword());
            goMain();
            // Returning before setContentView skips initView and initEvent, which would otherwise
            // look for views in a layout that was never set.
            return;
        }
        setContentView(R.layout.layout_login);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        et_loginName = (EditText) findViewById(R.id.et_loginName);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tv_login = (TextView) findViewById(R.id.tv_login);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        tv_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                login();
                break;
            default:
                break;
        }
    }

    private void login() {
        // Both fields are trimmed, so input of only spaces counts as empty. The credentials sent
        // and later used for chat have no surrounding whitespace.
        final String loginName = et_loginName.getText().toString().trim();
        final String pwd = et_pwd.getText().toString().trim();
        if (StringUtils.isEmpty(loginName)) {
            Toasts.showTips(this, R.drawable.tips_error, "请输入用户名");
            return;
        }
        if (StringUtils.isEmpty(pwd)) {
            Toasts.showTips(this, R.drawable.tips_error, "请输入密码");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("loginName", loginName);
        map.put("pwd", pwd);
        ApiClient.requestNetHandle(this, AppConfig.request_Login, "登录中...", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                // The returned JSON becomes the UserInfo held by AppContext. Its userId is what
                // the next onCreate checks to skip this form.
                AppContext.getInstance().setUserInfo(JSON.parseObject(json, UserInfo.class));
                // The chat sign-in uses the typed name and password, not fields from the server's
                // reply.
                DemoHelper.getInstance().login(loginName, pwd);
                goMain();
            }

            @Override
            public void onFailure(String msg) {
                Toasts.showTips(LoginActivity.this, R.drawable.tips_error, msg);
            }

            @Override
            public void onFailurePwd(String msg) {

            }
        });
    }

    private void goMain() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes this screen, so Back from MainActivity does not return to the login form.
        finish();
    }
}
