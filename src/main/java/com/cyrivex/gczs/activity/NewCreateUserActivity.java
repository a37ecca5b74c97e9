/*
 * Form for creating a user from a name, a phone number used as the login name, a unit name, one
 * role and one or more projects. Role and projects are chosen on UserRoteActivity and
 * GCNameTypeDuoActivity, which report back by broadcast. The receiver is registered in onCreate
 * and removed in onDestroy. It stores the role id in jueseId and the chosen projects in gcNameList
 * and the comma-joined ids string. submit checks all five inputs in order, posts them to addUser
 * with the current user as the adder, and on success broadcasts "onRef" and closes.
 */
package com.cyrivex.gczs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivex.gczs.R;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.GCNameInfo;
import com.cyrivex.gczs.entity.UserRoteInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新建用户
 *
 */
public class NewCreateUserActivity extends BasesActivity {
    private TextView tv_title;
    private LinearLayout ll_juese, ll_gongcheng;
    private EditText et_name, et_phone, et_danwei_name;
    private TextView et_juese, et_xiangmu_name;
    /**
     * Starts empty, so submit refuses to send until a "gcNameList" broadcast delivers a non-empty
     * list; ids holds the matching comma-joined project ids and is "" until then.
     */
    List<GCNameInfo> gcNameList = new ArrayList<GCNameInfo>();
    String ids = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_create_user);
        initView();
        initData();
        initEvent();
        registerBoradcastReceiver();
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("GCNameInfo");
        myIntentFilter.addAction("UserRoteInfo");
        myIntentFilter.addAction("gcNameList");
        // On API 33 and above the receiver is registered as not exported, so it only gets
        // broadcasts from this app; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The role picker sends the chosen UserRoteInfo under the same key as the action; its
            // name is shown and its id is kept for submit.
            if (action.equals("UserRoteInfo")) {
                UserRoteInfo userRoteInfo = (UserRoteInfo) intent.getExtras().get("UserRoteInfo");
                et_juese.setText(userRoteInfo.getName());
                jueseId = userRoteInfo.getId();
            } else if (action.equals("gcNameList")) {
                // Each broadcast replaces the previous selection. If the new list is null or
                // empty, ids keeps its old value, but submit still rejects because it checks
                // gcNameList, not ids.
                gcNameList = (List<GCNameInfo>) intent.getExtras().get("gcNameList");
                if (gcNameList != null && gcNameList.size() > 0) {
                    ids = "";
                    String gcName = "";
                    // Only the last item gets no trailing comma. For example, projects (A, id 7)
                    // and (B, id 9) give the label "A,B" and ids "7,9".
                    for (int i = 0; i < gcNameList.size(); i++) {
                        if (i == gcNameList.size() - 1) {
                            gcName += gcNameList.get(i).getProjectName();
                            ids += gcNameList.get(i).getProjectId();
                        } else {
                            gcName += gcNameList.get(i).getProjectName() + ",";
                            ids += gcNameList.get(i).getProjectId() + ",";
                        }
                    }
                    et_xiangmu_name.setText(gcName);
                } else {
                    et_xiangmu_name.setText("请选择工程项目");
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the registration in onCreate; without it the receiver would stay registered
        // after the screen is gone.
        unregisterReceiver(mBroadcastReceiver);
    }


    @Override
    public void initView() {
        findViewById(R.id.tv_save).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("新建用户");
        findViewById(R.id.ll_back).setOnClickListener(this);

        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_danwei_name = (EditText) findViewById(R.id.et_danwei_name);
        et_juese = (TextView) findViewById(R.id.et_juese);
        et_xiangmu_name = (TextView) findViewById(R.id.et_xiangmu_name);


        ll_juese = (LinearLayout) findViewById(R.id.ll_juese);
        ll_gongcheng = (LinearLayout) findViewById(R.id.ll_gongcheng);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        ll_juese.setOnClickListener(this);
        ll_gongcheng.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, save submits, and the two rows open the role and project
        // pickers, whose results come back through mBroadcastReceiver.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_save:
                submit();
                break;
            case R.id.ll_juese:
                startActivity(new Intent(NewCreateUserActivity.this, UserRoteActivity.class));
                break;
            case R.id.ll_gongcheng:
                startActivity(new Intent(NewCreateUserActivity.this, GCNameTypeDuoActivity.class));
                break;
        }
    }

    /**
     * Stays null until a "UserRoteInfo" broadcast arrives; submit checks it with
     * StringUtils.isEmpty before sending.
     */
    String jueseId;

    /**
     * 提交
     */
    public void submit() {
        String name = et_name.getText().toString();
        String phone = et_phone.getText().toString();
        String danweiname = et_danwei_name.getText().toString();
        // The checks run in field order and stop at the first missing value, so only one tip shows
        // at a time.
        if (StringUtils.isEmpty(name)) {
            Toasts.showTips(NewCreateUserActivity.this, R.drawable.tips_error, "请输入姓名");
            return;
        } else if (StringUtils.isEmpty(phone)) {
            Toasts.showTips(NewCreateUserActivity.this, R.drawable.tips_error, "请输入手机号码");
            return;
        } else if (StringUtils.isEmpty(danweiname)) {
            Toasts.showTips(NewCreateUserActivity.this, R.drawable.tips_error, "请输入单位名称");
            return;
        } else if (StringUtils.isEmpty(jueseId)) {
            Toasts.showTips(NewCreateUserActivity.this, R.drawable.tips_error, "请选择用户角色");
            return;
        } else if (gcNameList == null || gcNameList.size() <= 0) {
            Toasts.showTips(NewCreateUserActivity.this, R.drawable.tips_error, "请选择工程");
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userName", name);
        // The phone number is sent as the login name.
        map.put("userLoginName", phone);
        map.put("userUnit", danweiname);
        map.put("userRole", jueseId);
        // Sends the comma-joined ids built in the receiver, for example "7,9".
        map.put("projectIds", ids);
        map.put("addUserId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(NewCreateUserActivity.this, AppConfig.addUser,
                "新建中", map, new ResultListener() {
                    @Override
                    public void onSuccess(String json, String msg) {
                        Toasts.showTips(NewCreateUserActivity.this, R.drawable.tips_success, "新建成功");
                        // "onRef" is sent with no extras, so screens listening for that action can
                        // reload.
                        sendBroadcast(new Intent("onRef"));
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        Toasts.showTips(NewCreateUserActivity.this, R.drawable.tips_error, msg);
                    }

                    @Override
                    public void onFailurePwd(String msg) {
                    }
                });
    }
}
