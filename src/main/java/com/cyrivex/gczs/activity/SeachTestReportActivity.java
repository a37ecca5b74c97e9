/*
 * Collects search criteria for quality inspection reports and opens the result screen with them.
 * Text fields supply supervision, entrust and sample numbers and a project name. A project name or
 * a project type can also arrive by broadcast, and two time pickers fill a start and an end time.
 * onCreate builds the views and wires clicks before registering the receiver, which onDestroy
 * unregisters. Clicking the search label runs submit, which refuses when every criterion is empty
 * and otherwise passes all of them on as extras, including ones left unset.
 */
package com.cyrivex.gczs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.entity.GCNameInfo;
import com.cyrivex.gczs.entity.ProTypeInfo;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.Toasts;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 样品编号，委托编号，监督注册号，
 * <p>
 * 项目名称，检测类型，时间
 */

public class SeachTestReportActivity extends BasesActivity {

    private LinearLayout ll_jiantou;
    private TextView tv_time_01;
    private LinearLayout ll_time_01;
    private TextView tv_time;
    private LinearLayout ll_time;
    private TextView tv_secah;
    private EditText et_jianduzhuce_num;
    private EditText et_weituo_num;
    private EditText et_yangping_num;
    private LinearLayout ll_gc_name;
    private LinearLayout ll_pro_type;
    private TextView tv_pro_type;
    private EditText tv_gc_name;
    private LinearLayout ll_back;
    private TextView tv_title;

    /**
     * Start and end times as formatted by getTime. Each stays null until its picker reports a
     * selection, and a null is passed on unchanged in the result intent.
     */
    private String time;
    private String timeEnd;
    /**
     * Last objects delivered by broadcast. gcNameInfo is only stored: submit reads the name from
     * tv_gc_name, so the user can type or overwrite it. proTypeInfo supplies the itemId extra.
     */
    GCNameInfo gcNameInfo;
    ProTypeInfo proTypeInfo;

    /**
     * Fills the project name or type from another screen's broadcast. The actions tested here must
     * match those added in registerBoradcastReceiver, or a branch never runs. A broadcast with
     * either action must carry the matching extra, because the getter is called on the cast result
     * right away.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("GCNameInfo")) {
                gcNameInfo = (GCNameInfo) intent.getExtras().get("GCNameInfo");
                tv_gc_name.setText(gcNameInfo.getProjectName() + "");
            } else if (action.equals("SeachProType")) {
                proTypeInfo = (ProTypeInfo) intent.getExtras().get("proTypeInfo");
                tv_pro_type.setText(proTypeInfo.getItemName() + "");
            }
        }
    };

    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    int monthOfYear = calendar.get(Calendar.MONTH);
    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seach_test_report);
        initView();
        initData();
        initEvent();
        // Registered last, after the views it writes to exist. The unregister in onDestroy pairs
        // with this single registration and stops the receiver from writing to views of a finished
        // activity.
        registerBoradcastReceiver();
    }

    /**
     * 注册Action的服务
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("GCNameInfo");
        myIntentFilter.addAction("SeachProType");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 选择时间
     */
    public void showstartTime() {
        // Picker for date and time, opened at the current moment, with columns that do not wrap
        // around at their ends. Cancelling leaves both the label and time unchanged.
        TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {

                tv_time.setText(getTime(date) + "");
                time = getTime(date) + "";
            }
        });
        pvTime.show();
    }

    /**
     * Formats as year-month-day hour:minute on a 24-hour clock in the default time zone. Seconds
     * are dropped, so two picks within the same minute give the same string. A fresh formatter per
     * call means no formatter state is shared between callers.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * 选择时间
     */
    public void showendTime() {
        // Same picker setup as showstartTime, but the selection goes to the end label and timeEnd.
        TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {

                tv_time_01.setText(getTime(date) + "");
                timeEnd = getTime(date) + "";
            }
        });
        pvTime.show();
    }

    @Override
    public void initView() {
        ll_jiantou = (LinearLayout) findViewById(R.id.ll_jiantou);
        tv_time_01 = (TextView) findViewById(R.id.tv_time_01);
        ll_time_01 = (LinearLayout) findViewById(R.id.ll_time_01);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_secah = (TextView) findViewById(R.id.tv_secah);

        et_jianduzhuce_num = (EditText) findViewById(R.id.et_jianduzhuce_num);
        et_weituo_num = (EditText) findViewById(R.id.et_weituo_num);
        et_yangping_num = (EditText) findViewById(R.id.et_yangping_num);

        ll_gc_name = (LinearLayout) findViewById(R.id.ll_gc_name);
        ll_pro_type = (LinearLayout) findViewById(R.id.ll_pro_type);
        tv_pro_type = (TextView) findViewById(R.id.tv_pro_type);
        tv_gc_name = (EditText) findViewById(R.id.tv_gc_name);

        ll_gc_name = (LinearLayout) findViewById(R.id.ll_gc_name);


        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("质量检测查询");

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // Every listener is this activity, so all clicks arrive in onClick and are told apart by
        // view id.
        ll_back.setOnClickListener(this);
        ll_gc_name.setOnClickListener(this);
        ll_pro_type.setOnClickListener(this);
        tv_secah.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        ll_time_01.setOnClickListener(this);
        ll_jiantou.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // The arrow row opens the project-name screen with the int extra tag set to 1. This
            // class updates the name field only from the GCNameInfo broadcast or from typing.
            case R.id.ll_jiantou:
                startActivity(new Intent(this, GCNameTypeActivity.class).putExtra("tag", 1));
                break;
            case R.id.ll_time:
                showstartTime();
                break;
            case R.id.ll_time_01:
                showendTime();
                break;
            // The chosen type is taken in through the SeachProType broadcast, which sets
            // proTypeInfo and the type label.
            case R.id.ll_pro_type:
                startActivity(new Intent(this, ProTypeActivity.class));
                break;
            case R.id.tv_secah:
                submit();
                break;
        }
    }


    public void submit() {


        // Raw field text. An untouched EditText gives an empty string rather than null, so among
        // the criteria only time, timeEnd and proTypeInfo can be null here.
        String zhuceHao = et_jianduzhuce_num.getText().toString();
        String weituoHao = et_weituo_num.getText().toString();
        String yangpingHao = et_yangping_num.getText().toString();
        String gcName = tv_gc_name.getText().toString();

        // The search goes ahead if any one criterion is set. Example: with only an end time
        // picked, the timeEnd test fails, so the whole conjunction is false. The result screen
        // then opens with that end time, a null start time and empty text fields.
        if (StringUtils.isEmpty(gcName) && (proTypeInfo == null || StringUtils.isEmpty(proTypeInfo.getItemId()))
                && StringUtils.isEmpty(zhuceHao)
                && StringUtils.isEmpty(weituoHao)
                && StringUtils.isEmpty(yangpingHao)
                && StringUtils.isEmpty(time)
                && StringUtils.isEmpty(timeEnd)
                ) {
            // Nothing is sent while every criterion is empty, and the user stays on this screen.
            Toasts.showTips(this, R.drawable.tips_error, "请至少选择一种查询类型");
        } else {
            // With no type chosen, a placeholder with an empty item id is used, so the itemId
            // extra is "" rather than a null dereference. The placeholder stays in the field, and
            // the empty-criteria check counts it as no type.
            if (proTypeInfo == null) {
                proTypeInfo = new ProTypeInfo();
                proTypeInfo.setItemId("");
            }
            // All seven extras are always put, set or not, so the result screen receives every key
            // and must tell unset criteria apart itself.
            startActivity(new Intent(this, InspectionReportresultActivity.class)
                    .putExtra("superviseNumber", zhuceHao)
                    .putExtra("projectName", gcName)
                    .putExtra("itemId", proTypeInfo.getItemId())
                    .putExtra("entrustNumber", weituoHao)
                    .putExtra("sampleNumber", yangpingHao)
                    .putExtra("startTime", time)
                    .putExtra("endTime", timeEnd));
        }

    }
}
