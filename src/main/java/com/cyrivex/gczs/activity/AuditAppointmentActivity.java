/*
 * Loads one appointment record by the id in the launching Intent's "bespeakId" extra, shows its
 * fields, and lets the user approve it here or pass rejection to another screen. onCreate binds
 * the views, wires the clicks and calls request(), whose success callback parses the JSON into
 * qualitySupervisionInfo and only then fills the views through initData. Approving sets status to
 * 1 and calls shenhe, which posts the id, the status and the current user's id, then shows a tip,
 * finishes and broadcasts two refresh actions. A receiver for the "onClose" action lets other code
 * close this screen, and it is unregistered in onDestroy.
 */
package com.cyrivex.gczs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.QualitySupervisionInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.view.Toasts;

import java.util.HashMap;
import java.util.Map;

public class AuditAppointmentActivity extends BasesActivity {
    private TextView tv_gc_name;
    private TextView tv_jieduan;
    private TextView tv_renyuan;
    private TextView tv_time;
    private TextView tv_phoneName;
    private TextView tv_phone;
    private TextView tv_beizhu;
    private TextView tv_add_time;
    private TextView tv_title;
    private TextView tv_jujue;
    private TextView tv_tongyi;
    private LinearLayout ll_back;
    private String bespeakId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_audit_appointment);

        // getExtras can be null when the activity is started without extras; bespeakId then stays
        // null and goes into both request maps as null.
        if (getIntent().getExtras() != null) {
            bespeakId = getIntent().getExtras().getString("bespeakId");
        }

        initView();
        initEvent();
        request();
        registerBoradcastReceiver();
    }

    /**
     * The filter matches only the custom "onClose" action, and onDestroy unregisters the receiver,
     * so each onCreate registration is paired with exactly one unregister.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("onClose");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("onClose")) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this unregister the receiver would outlive the destroyed activity, and Android
        // reports it as a leaked receiver.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void initView() {
        tv_add_time = (TextView) findViewById(R.id.tv_add_time);
        tv_jujue = (TextView) findViewById(R.id.tv_jujue);
        tv_tongyi = (TextView) findViewById(R.id.tv_tongyi);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("审核预约");
        tv_gc_name = (TextView) findViewById(R.id.tv_gc_name);
        tv_jieduan = (TextView) findViewById(R.id.tv_jieduan);
        tv_renyuan = (TextView) findViewById(R.id.tv_renyuan);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_phoneName = (TextView) findViewById(R.id.tv_phoneName);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
    }

    @Override
    public void initData() {
        // This method reads qualitySupervisionInfo, which is set only in request's success path,
        // so it must run only after that parse returns an object. Concatenating with "" turns a
        // null getter result into the text "null".
        tv_gc_name.setText("" + qualitySupervisionInfo.getProjectName());
        tv_phoneName.setText("" + AppContext.getInstance().getUserInfo().getUserName());
        tv_jieduan.setText("" + qualitySupervisionInfo.getStageName());
        tv_renyuan.setText("" + qualitySupervisionInfo.getSpUserName());
        tv_time.setText("" + qualitySupervisionInfo.getCollectTime());

        // tv_phoneName was already set above to the logged-in user's name; this second write
        // replaces it with the record's contact name, and that is what stays on screen.
        tv_phoneName.setText("" + qualitySupervisionInfo.getContactsName());
        tv_phone.setText("" + qualitySupervisionInfo.getContactsPhone());
        tv_beizhu.setText("" + qualitySupervisionInfo.getRemark());
        tv_add_time.setText("" + qualitySupervisionInfo.getAddTime());
    }

    @Override
    public void initEvent() {
        // The activity itself is the listener for all three views, so every click lands in onClick
        // and is routed by view id.
        ll_back.setOnClickListener(this);
        tv_jujue.setOnClickListener(this);
        tv_tongyi.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_jujue:
                // Rejection is not sent from here: only the id is forwarded to
                // JuJueContentActivity, and this screen stays open underneath it.
                startActivity(new Intent(AuditAppointmentActivity.this, JuJueContentActivity.class).putExtra("bespeakId", bespeakId));
                break;
            case R.id.tv_tongyi:
                // shenhe reads the status field rather than taking a parameter, so the field must
                // be set first; it is 0 until this button sets it.
                status = 1;
                shenhe();
                break;
            default:
                break;
        }
    }

    /**
     * Null until request succeeds with parsable JSON; if parsing yields null, initData is skipped
     * and the views keep their layout defaults.
     */
    QualitySupervisionInfo qualitySupervisionInfo;

    public void request() {
        Map<String, Object> map = new HashMap<>();
        map.put("bespeakId",bespeakId);
        // Of the three callbacks, onFailurePwd is left empty, so that outcome gives the user no
        // feedback on this screen.
        ApiClient.requestNetHandle(AuditAppointmentActivity.this, AppConfig.request_getBespeak, "加载中", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                qualitySupervisionInfo = JSON.parseObject(json, QualitySupervisionInfo.class);
                if (qualitySupervisionInfo != null) {
                    initData();
                }
            }

            @Override
            public void onFailure(String strMsg) {
                Toasts.showTips(AuditAppointmentActivity.this, R.drawable.tips_error, strMsg);
            }

            @Override
            public void onFailurePwd(String strMsg) {

            }
        });
    }

    public int status = 0;

    public void shenhe() {
        Map<String, Object> map = new HashMap<>();
        map.put("bespeakId", bespeakId);
        // status + "" turns the int into a string, so 1 is sent as "1".
        map.put("status", status + "");//0：不通过 1:通过
        // The reviewer id comes from the logged-in user held by AppContext.
        map.put("examineId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(AuditAppointmentActivity.this, AppConfig.request_examineBespeak, "加载中", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                Toasts.showTips(AuditAppointmentActivity.this, R.drawable.tips_success, "操作成功");
                // finish only schedules the activity's destruction, so the two broadcasts below
                // are still sent.
                AuditAppointmentActivity.this.finish();
                sendBroadcast(new Intent("onRefQualitySupervisionGR"));
                sendBroadcast(new Intent("onRefSystem"));
            }

            @Override
            public void onFailure(String strMsg) {
                Toasts.showTips(AuditAppointmentActivity.this, R.drawable.tips_error, strMsg);
            }

            @Override
            public void onFailurePwd(String strMsg) {

            }
        });
    }
}
