/*
 * Composes and publishes a notice. Recipients come from DXGCActivity as a "userInfos" broadcast on
 * LocalBroadcastManager, registered in onCreate and removed in onDestroy. The receiver rebuilds
 * ids and the shown names from that list. submit requires a title, a content and a non-empty ids.
 * It then posts them with the current user's id to AppConfig.addNotice and, on success, sends a
 * Context-wide "onRefSystem" broadcast and closes.
 */
package com.cyrivex.gczs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivex.gczs.R;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.UserInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.Toasts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布通知: title, content and recipients picked by group (DXGCActivity answers with "userInfos").
 */
public class SendTZActivity extends BasesActivity {

    private LinearLayout ll_back;
    private TextView tv_title;
    private TextView tv_submit;
    private EditText et_title;
    private EditText et_content;
    private LinearLayout ll_select_renyuan;
    private TextView tv_renyuan;

    /**
     * Comma-joined userIds of the picked recipients.
     */
    String ids = "";

    /**
     * Each broadcast replaces the previous selection. For example, users with ids 7 and 9 and
     * names A and B give ids "7,9" and the label "A,B".
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("userInfos".equals(intent.getAction())) {
                // The cast is unchecked, so the extra must hold a List of UserInfo.
                List<UserInfo> userInfos = (List<UserInfo>) intent.getExtras().get("userInfos");
                ids = "";
                String names = "";
                // A null list leaves ids and the label empty, so submit then asks the user to
                // choose recipients.
                if (userInfos != null) {
                    for (int i = 0; i < userInfos.size(); i++) {
                        ids += (i == 0 ? "" : ",") + userInfos.get(i).getUserId();
                        names += (i == 0 ? "" : ",") + userInfos.get(i).getUserName();
                    }
                }
                tv_renyuan.setText(names);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_send_tz);
        initView();
        initData();
        initEvent();
        registerBoradcastReceiver();
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("userInfos");
        // Only broadcasts sent through LocalBroadcastManager in this process reach this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is removed from the same LocalBroadcastManager it was registered with.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("发布通知");
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setText("发布");
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        ll_select_renyuan = (LinearLayout) findViewById(R.id.ll_select_renyuan);
        tv_renyuan = (TextView) findViewById(R.id.tv_renyuan);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        ll_select_renyuan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_select_renyuan:
                startActivity(new Intent(this, DXGCActivity.class));
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    public void submit() {
        String title = et_title.getText().toString();
        String content = et_content.getText().toString();
        if (StringUtils.isEmpty(title)) {
            Toasts.showTips(this, R.drawable.tips_error, "请输入通知标题");
            return;
        }
        if (StringUtils.isEmpty(content)) {
            Toasts.showTips(this, R.drawable.tips_error, "请输入通知内容");
            return;
        }
        // ids stays empty until a "userInfos" broadcast delivers at least one user.
        if (StringUtils.isEmpty(ids)) {
            Toasts.showTips(this, R.drawable.tips_error, "请选择接收人员");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("title", title);
        map.put("content", content);
        // userIds carries the comma-joined recipient list, while userId below is the sender taken
        // from AppContext.
        map.put("userIds", ids);
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(this, AppConfig.addNotice, "发布中", map, new ResultListener() {
            @Override
            public void onSuccess(String result, String message) {
                Toasts.showTips(SendTZActivity.this, R.drawable.tips_success, "发布成功");
                // This goes out as a Context broadcast, not through the local manager, so a
                // receiver of "onRefSystem" must register on a Context to get it.
                sendBroadcast(new Intent("onRefSystem"));
                finish();
            }

            @Override
            public void onFailure(String msg) {
                Toasts.showTips(SendTZActivity.this, R.drawable.tips_error, msg);
            }

            @Override
            public void onFailurePwd(String msg) {

            }
        });
    }
}
