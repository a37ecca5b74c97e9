/*
 * Collects a booking for an acceptance visit on a project: the project, stage, supervisor, date,
 * time and contact details. Pickers for project, stage and supervisor are separate screens that
 * answer by broadcast; the receiver stores each pick in a field and shows it on screen. The
 * project and stage answers arrive as app-scoped system broadcasts, while the supervisor answer
 * comes through LocalBroadcastManager. request() checks the fields in a fixed order, posts them as
 * one map and, on success, broadcasts a refresh action and closes the screen.
 */
package com.cyrivex.gczs.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cyrivex.gczs.R;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.GCNameInfo;
import com.cyrivex.gczs.entity.JieDuanInfo;
import com.cyrivex.gczs.entity.UserInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.Toasts;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class NewReservationActivity extends BasesActivity {
    private LinearLayout ll_back;
    private TextView tv_title;
    private TextView tv_riqi;
    private TextView tv_time;
    private TextView tv_jieduan;
    private LinearLayout ll_riqi;
    private LinearLayout ll_time;
    private LinearLayout ll_jieduan;
    private LinearLayout ll_gcname;
    private TextView tv_tijiao;
    private LinearLayout ll_select_renyuan;
    private TextView tv_renyuan;
    private TextView tv_gc_name;
    private EditText et_phoneName;
    private EditText et_phone;
    private EditText et_beizhu;
    /**
     * Chosen date as year-month-day with a 1-based month and no zero padding, for example month
     * index 2 and day 5 give "…-3-5"; an empty string means no date has been chosen, and request()
     * relies on that.
     */
    String time = "";
    /**
     * Chosen time as hour:minute in 24-hour form; an empty string means no time has been chosen
     * yet.
     */
    String time_01 = "";

    //工程
    GCNameInfo gcNameInfo;
    /**
     * User id of the chosen supervisor; an empty string means none is chosen, and that blocks
     * submission.
     */
    String ids="";

    UserInfo userInfoList;

    JieDuanInfo jieDuanInfo;

    /**
     * Matches each picker's answer by its action string, saves the picked object and shows its
     * name; extras are cast to the entity type each sender put in.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("GCNameInfo")) {
                gcNameInfo = (GCNameInfo) intent.getExtras().get("GCNameInfo");
                tv_gc_name.setText(""+gcNameInfo.getProjectName());
                // A supervisor is picked per project, so one picked for the previous project goes.
                ids="";
                tv_renyuan.setText("");
            } else if (action.equals("NewReservationSelectRanyuan")) {
                // Cleared before the new value is read, so an answer with no user leaves no id
                // from an earlier pick.
                ids="";
                userInfoList = (UserInfo) intent.getExtras().get("userInfoList");
                if (userInfoList!=null){
                    tv_renyuan.setText(""+userInfoList.getUserName());
                    ids=userInfoList.getUserId();
                }else {
                    // With no user, the id stays empty, so request() keeps asking for a
                    // supervisor.
                    tv_renyuan.setText("请根据工程选择人员");
                }
            } else if (action.equals("jieDuanInfo")) {
                jieDuanInfo = (JieDuanInfo) intent.getExtras().get("JD");
                tv_jieduan.setText(""+jieDuanInfo.getStageName());

            }
        }
    };


    /**
     * Read once when the activity is built; the date dialog always opens on this day, because
     * onDateSet's parameters hide these fields and never update them.
     */
    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    int monthOfYear = calendar.get(Calendar.MONTH);
    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_reservation);
        initView();
        initData();
        initEvent();
        // Registered after the views are bound, because every branch of the receiver writes to a
        // view.
        registerBoradcastReceiver();

    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("GCNameInfo");
        myIntentFilter.addAction("jieDuanInfo");
        // 注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a runtime receiver must declare whether it is exported; not exported
            // means only broadcasts from this app reach it.
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
        // The supervisor picker answers within the app only.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("NewReservationSelectRanyuan"));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both registrations made in registerBoradcastReceiver are undone here, one for each
        // channel.
        unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void initView() {
        tv_riqi = (TextView) findViewById(R.id.tv_riqi);
        ll_riqi = (LinearLayout) findViewById(R.id.ll_riqi);
        tv_tijiao = (TextView) findViewById(R.id.tv_tijiao);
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
        tv_title.setText("新建预约");
    }

    @Override
    public void initData() {
        et_phoneName.setText(""+AppContext.getInstance().getUserInfo().getUserName());
        et_phone.setText(""+AppContext.getInstance().getUserInfo().getUserLoginName());

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        ll_select_renyuan.setOnClickListener(this);
        ll_gcname.setOnClickListener(this);
        ll_jieduan.setOnClickListener(this);
        tv_tijiao.setOnClickListener(this);
        ll_riqi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_gcname:
                startActivity(new Intent(this,GCNameTypeActivity.class).putExtra("tag",1));
                break;
            case R.id.ll_time:
                showTime01();
                break;
            case R.id.ll_jieduan:
                startActivity(new Intent(this, JieDuanActivity.class));
                break;
            case R.id.ll_select_renyuan:
                // The supervisor list is looked up by project id, so a project must be chosen
                // first.
                if (gcNameInfo!=null)
                    startActivity(new Intent(this, JianGuanActivity.class).putExtra("ProjectId",gcNameInfo.getProjectId()));
                else {
                    Toasts.showTips(this,R.drawable.tips_error,"请先选择工程");
                }
                break;
            case  R.id.tv_tijiao:
                request();
                break;
            case R.id.ll_riqi:
                showTime();
                break;

        }
    }

    public void showTime() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months run from 0, hence the +1 for display and for the stored value.
                tv_riqi.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            }
        }, year, monthOfYear, dayOfMonth);
        datePickerDialog.show();
    }

    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Keeping the pick in calendar makes showTime01 reopen at the last chosen time.
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            // Only the minute is padded: 9 h 5 min gives "9:05" and 14 h 30 min gives "14:30",
            // while the hour stays unpadded.
            if (minute < 10)
                time_01 = hourOfDay + ":0" + minute;
            else
                time_01 = hourOfDay + ":" + minute;
            tv_time.setText(time_01);
        }
    };

    public void showTime01() {
        // The dialog uses 24-hour mode to match the hour:minute string built by the listener.
        TimePickerDialog timeDlg = new TimePickerDialog(this, timeSetListener,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), true);
        timeDlg.show();
    }



    /**
     * Each check shows one error tip and returns at the first failure, in this order: project,
     * stage, supervisor, date, time, contact name, phone. A request is sent only when all of them
     * pass.
     */
    public void request(){


        if (gcNameInfo==null){
            Toasts.showTips(this,R.drawable.tips_error,"请选择工程名称");
            return;
        }
        if (jieDuanInfo==null){
            Toasts.showTips(this,R.drawable.tips_error,"请选择工程阶段");
            return;
        }
        if (StringUtils.isEmpty(ids)){
            Toasts.showTips(this,R.drawable.tips_error,"请选择监督人员");
            return;
        }

        if (StringUtils.isEmpty(time)) {
            Toasts.showTips(this,R.drawable.tips_error,"请选择验收日期");
            return;
        }

        if (StringUtils.isEmpty(time_01)) {
            Toasts.showTips(this,R.drawable.tips_error,"请选择验收时间");
            return;
        }

        String name=et_phoneName.getText().toString();
        String phone=et_phone.getText().toString();
        String beizhu=et_beizhu.getText().toString();

        if (StringUtils.isEmpty(name)){
            Toasts.showTips(this,R.drawable.tips_error,"请输入联系人");
            return;
        }
        if (StringUtils.isEmpty(phone)){
            Toasts.showTips(this,R.drawable.tips_error,"请输入联系方式");
            return;
        }

        // The remark is optional and is sent even when empty.
        if (StringUtils.isEmpty(beizhu)){

        }

        Map<String, Object> map = new HashMap<>();
        map.put("projectId",  gcNameInfo.getProjectId());
        map.put("stageId", jieDuanInfo.getStageId());
        map.put("spUserId", ids);
        // Date and time are joined with a space, for example "…-3-5 9:05".
        map.put("collectTime", time+" "+time_01);
        map.put("contactsName", name);
        map.put("contactsPhone", phone);
        map.put("remark", beizhu);
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());

        ApiClient.requestNetHandle(this, AppConfig.request_addBespeak, "提交中", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                Toasts.showTips(NewReservationActivity.this, R.drawable.tips_success, "提交成功");
                // Sent as a global app broadcast, not through LocalBroadcastManager, so only
                // receivers registered with the system receive it.
                sendBroadcast(new Intent("onRefQualitySupervisionGR"));
                finish();

            }

            @Override
            public void onFailure(String msg) {
                // The server message is shown and the form stays open, so the user can retry
                // without losing input.
                Toasts.showTips(NewReservationActivity.this, R.drawable.tips_error, msg);
            }

            @Override
            public void onFailurePwd(String msg) {

            }
        });
    }
}
