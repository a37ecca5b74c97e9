/*
 * Edits another user's account. That user arrives as a UserInfo extra and fills the form: name,
 * unit, a read-only phone, a role label and a comma-joined project list. The role and project
 * pickers answer by broadcast and replace jueseId or gcNameList and ids. submit() checks the form,
 * sends the logged-in operator's id together with the edited user's id, and on success parses the
 * returned user and broadcasts it with the "onRef" action before closing.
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

import com.alibaba.fastjson.JSON;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.GCNameInfo;
import com.cyrivex.gczs.entity.UserInfo;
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

public class NewUpdateUserDesActivity extends BasesActivity {
    private TextView tv_title;
    private TextView tv_submit;
    private LinearLayout ll_juese;
    private EditText et_name;
    private EditText et_phone;
    private TextView et_juese;
    private TextView et_xiangmu_name;

    /**
     * User being edited, taken from the launch extras; initData reads it directly, so the launch
     * intent has to carry it.
     */
    private UserInfo userInfo;
    private EditText et_danwei_name;
    /**
     * Role id sent as userRole; it starts as the user's current role and changes when the role
     * picker answers.
     */
    String jueseId;

    /**
     * Projects currently chosen; submit() checks this list, not ids, to decide whether a project
     * was chosen.
     */
    List<GCNameInfo> gcNameList = new ArrayList<>();

    private LinearLayout ll_gongcheng;
    /**
     * Project ids joined by commas with no trailing comma, for example ids 7 and 9 give "7,9".
     */
    String ids = "";

    private EditText et_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_update_user_des);
        if (getIntent().getExtras() != null) {
            userInfo = (UserInfo) getIntent().getExtras().get("userInfo");

        }
        initView();
        initData();
        initEvent();
        // Registered last, after the fields are filled from userInfo, so a picker answer always
        // overwrites the initial values.
        registerBoradcastReceiver();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("UserRoteInfo")) {
                UserRoteInfo userRoteInfo = (UserRoteInfo) intent.getExtras().get("UserRoteInfo");
                et_juese.setText(userRoteInfo.getName());
                jueseId = userRoteInfo.getId();

            } else if (action.equals("gcNameList")) {
                // The picker's list replaces the current one; when it is null or empty, ids keeps
                // its old value but submit() refuses because of the list check.
                gcNameList = (List<GCNameInfo>) intent.getExtras().get("gcNameList");

                if (gcNameList != null && gcNameList.size() > 0) {
                    ids = "";

                    String name = "";
                    for (int i = 0; i < gcNameList.size(); i++) {
                        // Only the last item gets no trailing comma: names A and B give "A,B",
                        // with the ids joined the same way.
                        if (i == gcNameList.size() - 1) {
                            name = name + gcNameList.get(i).getProjectName();
                            ids = ids + gcNameList.get(i).getProjectId();
                        } else {
                            name = name + gcNameList.get(i).getProjectName() + ",";
                            ids = ids + gcNameList.get(i).getProjectId() + ",";
                        }
                    }

                    et_xiangmu_name.setText(name);
                } else {
                    et_xiangmu_name.setText("请选择工程项目");
                }
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("GCNameInfo");
        myIntentFilter.addAction("UserRoteInfo");
        myIntentFilter.addAction("gcNameList");
        // 注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }


    @Override
    public void initView() {
        findViewById(R.id.tv_save).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("修改用户信息");

        findViewById(R.id.ll_back).setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_danwei_name = (EditText) findViewById(R.id.et_danwei_name);
        et_juese = (TextView) findViewById(R.id.et_juese);
        et_xiangmu_name = (TextView) findViewById(R.id.et_xiangmu_name);
        ll_juese = (LinearLayout) findViewById(R.id.ll_juese);
        ll_gongcheng = (LinearLayout) findViewById(R.id.ll_gongcheng);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
    }

    @Override
    public void initData() {

        et_name.setText(""+userInfo.getUserName());
        et_phone.setText(""+userInfo.getUserLoginName());
        et_danwei_name.setText(""+userInfo.getUserUnit());
        // The phone field shows the login name, which cannot be edited here and is not sent with
        // the update.
        et_phone.setEnabled(false);

        String juese = "";
        // The raw role id is kept even when it is not one of the codes below; in that case the
        // role label stays empty.
        jueseId=userInfo.getUserRole();
        if ("2".equals(userInfo.getUserRole())) {
            juese = "监理单位";
        } else if ("3".equals(userInfo.getUserRole())) {
            juese = "建设单位";
        } else if ("4".equals(userInfo.getUserRole())) {
            juese = "施工单位";
        } else if ("5".equals(userInfo.getUserRole())) {
            juese = "勘察单位";
        }else if ("6".equals(userInfo.getUserRole())) {
            juese = "检测单位";
        }
        et_juese.setText(""+juese);
        et_xiangmu_name.setText("");
        String name="";
        // Starts from the field's initial empty ids and uses the same joining as the receiver, so
        // the saved projects can be sent back unchanged.
        if (userInfo.getProjectList() != null && userInfo.getProjectList().size() > 0) {
            for (int i = 0; i < userInfo.getProjectList().size(); i++) {
                if (i + 1 == userInfo.getProjectList().size()) {
                    ids += userInfo.getProjectList().get(i).getProjectId();
                    name+=(userInfo.getProjectList().get(i).getProjectName());
                } else {
                    ids += userInfo.getProjectList().get(i).getProjectId()+",";
                    name+=(userInfo.getProjectList().get(i).getProjectName()+",");
                }

            }

            // Seeding gcNameList with the saved projects lets submit() pass without reopening the
            // project picker.
            gcNameList.clear();
            gcNameList.addAll(userInfo.getProjectList());

        }
        et_xiangmu_name.setText(""+name);

    }

    @Override
    public void initEvent() {
        ll_juese.setOnClickListener(this);
        ll_gongcheng.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_save:
                submit();
                break;
            case R.id.ll_juese:
                startActivity(new Intent(this, UserRoteActivity.class));
                break;
            case R.id.ll_gongcheng:
                startActivity(new Intent(this, GCNameTypeDuoActivity.class));
                break;
        }
    }

    public void submit() {
        String name = et_name.getText().toString();
        String danweiname = et_danwei_name.getText().toString();
        if (StringUtils.isEmpty(name)) {
            Toasts.showTips(this, R.drawable.tips_error, "请输入姓名");
            return;
        }

        if (StringUtils.isEmpty(danweiname)) {
            Toasts.showTips(this, R.drawable.tips_error, "请输入单位名称");
            return;
        }

        if (StringUtils.isEmpty(jueseId)) {
            Toasts.showTips(this, R.drawable.tips_error, "请选择用户角色");
            return;

        }
        if (gcNameList == null || gcNameList.size() <= 0) {
            Toasts.showTips(this, R.drawable.tips_error, "请选择工程");
            return;
        }

        String pwd = et_pwd.getText().toString();

        Map<String, Object> map = new HashMap<>();
        // userId is the logged-in operator and updateUserId is the account being changed.
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        map.put("updateUserId", userInfo.getUserId());
        map.put("userName", name);
        map.put("userUnit", danweiname);
        map.put("userRole", jueseId);
        map.put("projectIds", ids);

        // The password is sent only when one is typed; a blank field leaves it out of the request.
        if (!StringUtils.isEmpty(pwd))
            map.put("userPassWord", pwd);

        ApiClient.requestNetHandle(this, AppConfig.updateUser, "修改中", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                Toasts.showTips(NewUpdateUserDesActivity.this, R.drawable.tips_success, "修改成功");
                // The response body is parsed as the updated user so that listeners on "onRef"
                // receive the new data.
                UserInfo userInfo = JSON.parseObject(json, UserInfo.class);
                sendBroadcast(new Intent("onRef").putExtra("userInfo", userInfo));
                finish();
            }

            @Override
            public void onFailure(String msg) {
                // Shows the server's message and keeps the form open so the user can correct it
                // and retry.
                Toasts.showTips(NewUpdateUserDesActivity.this, R.drawable.tips_error, msg);

            }

            @Override
            public void onFailurePwd(String msg) {

            }
        });

    }


}
