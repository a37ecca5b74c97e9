/*
 * Screen for changing the logged-in user's password. submit() reads the old, new and repeated new
 * password, checks them in a fixed order and stops at the first failure with one error tip. When
 * every check passes, it sends the login name, old password and new password through
 * ApiClient.requestNetHandle. On success the screen closes, and on failure the server message is
 * shown.
 */
package com.cyrivex.gczs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivex.gczs.R;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.Toasts;

import java.util.HashMap;
import java.util.Map;

public class UpdatePwdActiivty extends BasesActivity {
    private LinearLayout ll_back;
    private TextView tv_title;
    private EditText et_old_pwd;
    private EditText et_new_pwd;
    /**
     * Confirmation field; submit() requires its text to equal et_new_pwd exactly.
     */
    private EditText et_two_new_pwd;
    private TextView tv_comfrim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_update_pwd);
        // initView must run before initEvent, because initEvent attaches listeners to the views
        // that initView looks up.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        ll_back = findViewById(R.id.ll_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("修改密码");
        et_old_pwd = findViewById(R.id.et_old_pwd);
        et_new_pwd = findViewById(R.id.et_new_pwd);
        et_two_new_pwd = findViewById(R.id.et_two_new_pwd);
        tv_comfrim = findViewById(R.id.tv_comfrim);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // The activity itself is the listener, and onClick routes by view id.
        ll_back.setOnClickListener(this);
        tv_comfrim.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_comfrim:
                submit();
                break;
        }
    }

    /**
     * Each check runs only if the earlier ones passed, so only one tip appears per tap. Example:
     * old "a", new "abc12" has length 5 and shows the length tip without looking at the
     * confirmation field.
     */
    public void submit() {
        String oldPwd = et_old_pwd.getText().toString();
        String newPwd = et_new_pwd.getText().toString();
        String twonewPwd = et_two_new_pwd.getText().toString();
        if (StringUtils.isEmpty(oldPwd)) {
            Toasts.showTips(this, R.drawable.tips_error, "请输入旧密码");
        } else if (StringUtils.isEmpty(newPwd)) {
            Toasts.showTips(this, R.drawable.tips_error, "请输入新密码");
        } else if (newPwd.length() < 6 || newPwd.length() > 18) {
            Toasts.showTips(this, R.drawable.tips_error, "密码长度必须在6~18位");
        } else if (StringUtils.isEmpty(twonewPwd)) {
            Toasts.showTips(this, R.drawable.tips_error, "请再次输入新密码");
        } else if (!newPwd.equals(twonewPwd)) {
            Toasts.showTips(this, R.drawable.tips_error, "二次密码输入不一致");
        } else {
            Map<String, Object> map = new HashMap<>();
            // Calls getUserLoginName() on AppContext's stored user info, so that info must be set
            // before submitting.
            map.put("loginName", AppContext.getInstance().getUserInfo().getUserLoginName());
            map.put("pwd", oldPwd);
            map.put("newPwd", newPwd);
            ApiClient.requestNetHandle(this, AppConfig.request_modifyPwd, "修改中", map, new ResultListener() {
                @Override
                public void onSuccess(String json, String msg) {
                    Toasts.showTips(UpdatePwdActiivty.this, R.drawable.tips_success, "修改成功");
                    // Closes only after a successful change; on failure the typed fields stay
                    // filled for a retry.
                    finish();
                }

                @Override
                public void onFailure(String msg) {
                    Toasts.showTips(UpdatePwdActiivty.this, R.drawable.tips_error, msg);
                }

                @Override
                public void onFailurePwd(String msg) {

                }
            });
        }
    }
}
