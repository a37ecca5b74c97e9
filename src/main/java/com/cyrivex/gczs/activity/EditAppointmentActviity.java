/*
 * Edits or deletes one existing inspection appointment, identified by the bespeakId extra.
 * onCreate wires the views and receivers, then request() fetches the appointment. Only when that
 * succeeds does initData fill the form and create gcNameInfo and jieDuanInfo, so until then
 * submitting and choosing a supervisor are refused. Project, stage and supervisor are chosen on
 * other screens and reach this one as broadcasts to mBroadcastReceiver, and the date comes from a
 * DatePickerDialog. bianji validates the form before sending the modify request, and a successful
 * save or delete broadcasts refresh actions and closes the screen.
 */
package com.cyrivex.gczs.activity;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.GCNameInfo;
import com.cyrivex.gczs.entity.JieDuanInfo;
import com.cyrivex.gczs.entity.QualitySupervisionInfo;
import com.cyrivex.gczs.entity.UserInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.Toasts;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class EditAppointmentActviity extends BasesActivity {
    private LinearLayout ll_back;
    private TextView tv_title;
    private LinearLayout ll_select_renyuan;
    private TextView tv_renyuan;
    private LinearLayout ll_time;
    private TextView tv_gc_name;
    private LinearLayout ll_gcname;
    private TextView tv_time;
    private EditText et_beizhu;
    private EditText et_phone;
    private EditText et_phoneName;
    private TextView tv_jieduan;
    private LinearLayout ll_jieduan;
    /**
     * bespeakId stays null when the screen is started without extras, and request, delete and
     * bianji send it as it is.
     */
    private TextView tv_submit;String bespeakId;
    private TextView tv_shanchu;
    private TextView tv_add_time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_appointment);
        if(getIntent().getExtras()!=null){
            bespeakId = getIntent().getExtras().getString("bespeakId");
        }
        initView();
        initEvent();
        registerBoradcastReceiver();
        request();
    }
    /**
     * One receiver object serves both buses. Project and stage choices arrive as global broadcasts
     * and the supervisor choice as a local one, which is why onDestroy unregisters it from both.
     */
    public void registerBoradcastReceiver(){
        // 注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("GCNameInfo");
        myIntentFilter.addAction("jieDuanInfo");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("NewReservationSelectRanyuan"));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }
    @Override
    public void initView() {
        tv_add_time = (TextView) findViewById(R.id.tv_add_time);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setText("提交");
        tv_shanchu = (TextView) findViewById(R.id.tv_shanchu);
        et_phoneName = (EditText) findViewById(R.id.et_phoneName);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_beizhu = (EditText) findViewById(R.id.et_beizhu);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_jieduan = (TextView) findViewById(R.id.tv_jieduan);
        ll_jieduan = (LinearLayout) findViewById(R.id.ll_jieduan);
        ll_select_renyuan = (LinearLayout) findViewById(R.id.ll_select_renyuan);
        tv_renyuan = (TextView) findViewById(R.id.tv_renyuan);
        tv_gc_name = (TextView) findViewById(R.id.tv_gc_name);
        ll_gcname = (LinearLayout) findViewById(R.id.ll_gcname);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("编辑预约");
    }

    @Override
    public void initData() {
        // Only the ids are copied into these new holders. The names on screen come straight from
        // qualitySupervisionInfo, and the ids are what bianji later submits unless a broadcast
        // replaces a holder.
        gcNameInfo = new GCNameInfo();
        jieDuanInfo = new JieDuanInfo();
        // Prefixing with "" turns a null value into the text "null" rather than a blank field.
        tv_gc_name.setText(""+qualitySupervisionInfo.getProjectName());
        et_phoneName.setText(""+AppContext.getInstance().getUserInfo().getUserName());
        tv_jieduan.setText(""+qualitySupervisionInfo.getStageName());
        tv_renyuan.setText(""+qualitySupervisionInfo.getSpUserName());
        tv_time.setText(""+qualitySupervisionInfo.getCollectTime());
        // This second assignment replaces the user's name set a few lines up, so the field shows
        // the stored contact name, or is blank when there is none.
        et_phoneName.setText(qualitySupervisionInfo.getContactsName() == null ? "" : qualitySupervisionInfo.getContactsName());
        et_phone.setText(qualitySupervisionInfo.getContactsPhone() == null ? "" : qualitySupervisionInfo.getContactsPhone());
        et_beizhu.setText(qualitySupervisionInfo.getRemark() == null ? "" : qualitySupervisionInfo.getRemark());
        gcNameInfo.setProjectId(qualitySupervisionInfo.getProjectId());
        jieDuanInfo.setStageId(qualitySupervisionInfo.getStageId());
        ids = qualitySupervisionInfo.getSpUserId();
        // time holds the stored date text, so a date the user leaves unchanged is resubmitted
        // exactly as loaded.
        time =""+qualitySupervisionInfo.getCollectTime();
        tv_add_time.setText(""+qualitySupervisionInfo.getAddTime());
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        ll_select_renyuan.setOnClickListener(this);
        ll_gcname.setOnClickListener(this);
        ll_jieduan.setOnClickListener(this);
        tv_shanchu.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }
    GCNameInfo gcNameInfo;
    JieDuanInfo jieDuanInfo;
    UserInfo userInfoList;
    String time = "";
    String ids = "";
    private BroadcastReceiver mBroadcastReceiver =  new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if(action.equals("GCNameInfo")){
                gcNameInfo =(GCNameInfo) intent.getExtras().get("GCNameInfo");
                tv_gc_name.setText(""+gcNameInfo.getProjectName());
                // A supervisor is picked per project, so one picked for the previous project goes.
                ids = "";
                tv_renyuan.setText("");
            }else if(action.equals("NewReservationSelectRanyuan")){
                ids = "";
                userInfoList =(UserInfo) intent.getExtras().get("userInfoList");
                if(userInfoList!=null) {
                    tv_renyuan.setText("" + userInfoList.getUserName());
                    ids =userInfoList.getUserId();
                }else{
                    tv_renyuan.setText("请根据工程选择人员");
                }
            }else if(action.equals("jieDuanInfo")) {
                // The stage arrives under the extra key "JD", not under the action name.
                jieDuanInfo =(JieDuanInfo) intent.getExtras().get("JD");
                tv_jieduan.setText(""+jieDuanInfo.getStageName());
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_submit:
                bianji();
                break;
            case R.id.ll_gcname:
                // startActivity returns no result here; this screen only learns a choice through
                // the broadcasts its receiver listens for.
                startActivity(new Intent(this, GCNameTypeActivity.class).putExtra("tag",1));
                break;
            case R.id.ll_time:
                showTime();
                break;
            case R.id.ll_jieduan:
                startActivity(new Intent(this, JieDuanActivity.class));
                break;
            case R.id.ll_select_renyuan:
                // The supervisor list depends on the project id. gcNameInfo stays null until the
                // appointment has loaded, so before then this tap shows the prompt instead.
                if(gcNameInfo!=null)
                    startActivity(new Intent(this,JianGuanActivity.class).putExtra("ProjectId",gcNameInfo.getProjectId()));
                else
                    Toasts.showTips(this, R.drawable.tips_error, "请先选择工程");
                break;
            case R.id.tv_shanchu:
                delete();
                break;
        }
    }
    //选择时间
    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    int monthOfYear = calendar.get(Calendar.MONTH);
    int dayOfMonth = calendar.get(Calendar. DAY_OF_MONTH);
    public void showTime() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                tv_time.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                time = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
            }
        }, year, monthOfYear, dayOfMonth);
        datePickerDialog.show();// 记得显示DatePickerDialog
    }
    QualitySupervisionInfo qualitySupervisionInfo;
    public void request(){
        Map<String,Object> map = new HashMap<>();
        map.put("bespeakId",bespeakId);
        ApiClient.requestNetHandle(this, AppConfig.request_getBespeak,"加载中", map, new ResultListener() {
            @Override
            public void onSuccess( String json,String msg) {
                // initData runs only when the parse gives an object; otherwise the form stays
                // empty and both holders stay null.
                qualitySupervisionInfo= JSON.parseObject(json,QualitySupervisionInfo.class);
                if(qualitySupervisionInfo!=null){
                    initData();
                }
            }

            @Override
            public void onFailure( String msg) {
                Toasts.showTips(EditAppointmentActviity.this, R.drawable.tips_error, msg);
            }

            @Override
            public void onFailurePwd(String msg) {

            }
        });
    }
    public void delete(){
        Map<String,Object> map = new HashMap<>();
        map.put("bespeakId",bespeakId);
        ApiClient.requestNetHandle(this, AppConfig.request_deleteBespeak,"删除中", map, new ResultListener() {
            @Override
            public void onSuccess( String json,String msg) {
                Toasts.showTips(EditAppointmentActviity.this, R.drawable.tips_success, "删除成功");
                finish();
                // These refresh actions go out on the global bus through sendBroadcast, not
                // through LocalBroadcastManager, so only receivers registered with a Context get
                // them.
                sendBroadcast(new Intent("onRefQualitySupervisionGR"));
                sendBroadcast(new Intent("onRefSystem"));
            }
            @Override
            public void onFailure( String msg) {
                Toasts.showTips(EditAppointmentActviity.this, R.drawable.tips_error, msg);
            }

            @Override
            public void onFailurePwd(String msg) {

            }
        });
    }
    public void bianji(){
        // The checks run in this order and stop at the first failure, showing a toast for it.
        if(gcNameInfo==null){
            Toasts.showTips(this, R.drawable.tips_error, "请选择工程名称");
            return;
        }
        if(jieDuanInfo==null){
            Toasts.showTips(this, R.drawable.tips_error, "请选择工程阶段");
            return;
        }
        if(StringUtils.isEmpty(ids)){
            Toasts.showTips(this, R.drawable.tips_error, "请选择监督人员");
            return;
        }
        if(StringUtils.isEmpty(time)){
            Toasts.showTips(this, R.drawable.tips_error, "请选择验收时间");
            return;
        }
        String name = et_phoneName.getText().toString();
        String phone = et_phone.getText().toString();
        String beizhu = et_beizhu.getText().toString();
        if(StringUtils.isEmpty(name)) {
            Toasts.showTips(this, R.drawable.tips_error, "请输入联系人");
            return;
        }
        if(StringUtils.isEmpty(phone)) {
            Toasts.showTips(this, R.drawable.tips_error, "请输入联系方式");
            return;
        }
        // The remark is not required and is sent even when empty.
        if(StringUtils.isEmpty(beizhu)) {
        }
        Map<String,Object> map = new HashMap<>();
        map.put("bespeakId",bespeakId);
        map.put("projectId",gcNameInfo.getProjectId());
        map.put("stageId",jieDuanInfo.getStageId());
        map.put("spUserId",ids);
        map.put("collectTime",time);
        map.put("contactsName",name);
        map.put("contactsPhone",phone);
        map.put("remark",beizhu);
        // userId is the signed-in user from AppContext, while spUserId is the chosen supervisor.
        map.put("userId",AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(this, AppConfig.request_modifyBespeak,"提交中", map, new ResultListener() {
            @Override
            public void onSuccess( String json,String msg) {Toasts.showTips(EditAppointmentActviity.this, R.drawable.tips_success, "提交成功");
                // Unlike delete, a save broadcasts only the supervision-list refresh action.
                sendBroadcast(new Intent("onRefQualitySupervisionGR"));
                finish();
            }

            @Override
            public void onFailure( String msg) {
                Toasts.showTips(EditAppointmentActviity.this, R.drawable.tips_error, msg);
        }

            @Override
            public void onFailurePwd(String msg) {

            }
        });
    }
}
