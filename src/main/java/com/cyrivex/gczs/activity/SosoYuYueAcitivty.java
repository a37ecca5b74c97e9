/*
 * Collects search criteria for reservation queries and opens SosoYuYueResultAcitivty with them as
 * Intent extras. Text criteria are typed into EditTexts. The project, the stage and the
 * supervising person are chosen on other screens, whose choices come back as broadcasts to one
 * receiver that stores the chosen objects in fields. Start and end times come from wheel date-time
 * pickers. request() checks that at least one criterion is set, fills in defaults and passes the
 * values on. The receiver is registered with both the global and the local broadcast system in
 * onCreate and removed from both in onDestroy.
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

import com.bigkoo.pickerview.TimePickerView;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.entity.GCNameInfo;
import com.cyrivex.gczs.entity.JieDuanInfo;
import com.cyrivex.gczs.entity.UserInfo;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.Toasts;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 搜索预约
 */
public class SosoYuYueAcitivty extends BasesActivity {
    private LinearLayout ll_jiantou, ll_time, ll_select_renyuan;
    private LinearLayout ll_back, ll_jieduan, ll_gcname;
    private TextView tv_title, tv_time, tv_jieduan, tv_renyuan;
    private EditText et_phoneName, et_phone, et_beizhu;
    private EditText tv_gc_no, tv_gc_name, et_jianduzhuce_num, tv_fq_renyuan;// 工程编码
    private TextView tv_tijiao, tv_time_01;
    private LinearLayout ll_time_01;
    /**
     * Set only by the picker broadcasts, not by typing. gcNameInfo stays null until a project is
     * chosen. jieDuanInfo may be replaced by an empty placeholder in request().
     */
    GCNameInfo gcNameInfo;
    JieDuanInfo jieDuanInfo;
    UserInfo userInfoList;
    /**
     * Id of the person chosen on the supervising-person screen, or "" when none is chosen. It is
     * sent as spUserId.
     */
    String ids = "";

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is never null here, because the filters admit only the three registered
            // actions. Each branch also assumes the Intent carries extras.
            if (action.equals("GCNameInfo")) {
                gcNameInfo = (GCNameInfo) intent.getExtras().get("GCNameInfo");
                // A chosen project only fills the editable name field. The user can still
                // overwrite that text, and request() reads the field, not gcNameInfo.
                tv_gc_name.setText("" + gcNameInfo.getProjectName());
            } else if (action.equals("NewReservationSelectRanyuan")) {
                // ids is cleared first so that a broadcast without a user leaves no earlier id
                // behind. In that case the label asks the user to choose by project.
                ids = "";
                userInfoList = (UserInfo) intent.getExtras().get("userInfoList");
                if (userInfoList != null) {
                    tv_renyuan.setText("" + userInfoList.getUserName());
                    ids = userInfoList.getUserId();
                } else {
                    tv_renyuan.setText("请根据工程选择人员");
                }
            } else if (action.equals("jieDuanInfo")) {
                jieDuanInfo = (JieDuanInfo) intent.getExtras().get("JD");
                tv_jieduan.setText("" + jieDuanInfo.getStageName());
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sosoyuyue);
        initView();
        initData();
        initEvent();
        registerBoradcastReceiver();
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("GCNameInfo");
        myIntentFilter.addAction("jieDuanInfo");
        registerReceiver(mBroadcastReceiver, myIntentFilter);   //注册监听
        // The person picker's result arrives through LocalBroadcastManager, so it needs its own
        // registration. A global broadcast with this action is not received, because the global
        // filter lacks it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("NewReservationSelectRanyuan"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        // Undoes both registrations made in registerBoradcastReceiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void initView() {
        tv_gc_no = (EditText) findViewById(R.id.tv_gc_no);
        tv_fq_renyuan = (EditText) findViewById(R.id.tv_fq_renyuan);
        ll_jiantou = (LinearLayout) findViewById(R.id.ll_jiantou);
        et_jianduzhuce_num = (EditText) findViewById(R.id.et_jianduzhuce_num);
        tv_time_01 = (TextView) findViewById(R.id.tv_time_01);
        ll_time_01 = (LinearLayout) findViewById(R.id.ll_time_01);
        tv_tijiao = (TextView) findViewById(R.id.tv_tijiao);
        et_phoneName = (EditText) findViewById(R.id.et_phoneName);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_beizhu = (EditText) findViewById(R.id.et_beizhu);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_jieduan = (TextView) findViewById(R.id.tv_jieduan);
        ll_jieduan = (LinearLayout) findViewById(R.id.ll_jieduan);
        ll_select_renyuan = (LinearLayout) findViewById(R.id.ll_select_renyuan);
        tv_renyuan = (TextView) findViewById(R.id.tv_renyuan);
        tv_gc_name = (EditText) findViewById(R.id.tv_gc_name);
        ll_gcname = (LinearLayout) findViewById(R.id.ll_gcname);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("查询协同");
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        ll_jiantou.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        ll_select_renyuan.setOnClickListener(this);
        ll_gcname.setOnClickListener(this);
        ll_jieduan.setOnClickListener(this);
        tv_tijiao.setOnClickListener(this);
        ll_time_01.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_jiantou:
                startActivity(new Intent(this, GCNameTypeActivity.class).putExtra("tag", 1));
                break;
            case R.id.ll_time:
                showstartTime();
                break;
            case R.id.ll_time_01:
                showendTime();
                break;
            case R.id.ll_jieduan:
                startActivity(new Intent(this, JieDuanActivity.class));
                break;
            case R.id.ll_select_renyuan:   //监管人员
            {
                // The person list is scoped to a project, so a project must first have been chosen
                // through the broadcast. A name typed into tv_gc_name alone does not count.
                if (gcNameInfo != null) {
                    startActivity(new Intent(this, JianGuanActivity.class).putExtra("ProjectId", gcNameInfo.getProjectId()));
                } else {
                    Toasts.showTips(this, R.drawable.tips_error, "请先选择工程名称分类");
                }
            }
            break;
            case R.id.tv_tijiao:
            request();
            break;
        }
    }

    int year;
    int monthOfYear;
    int dayOfMonth;
    Calendar calendar = Calendar.getInstance();

    {
        year = calendar.get(Calendar.YEAR);
        monthOfYear = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }

    //显示日期
    public void showTime() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                tv_time.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            }
        }, year, monthOfYear, dayOfMonth);
        datePickerDialog.show();
    }

    //显示日期
    public void showTime_01() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                tv_time_01.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                timeEnd = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            }
        }, year, monthOfYear, dayOfMonth);
        datePickerDialog.show();
    }


    /**
     * Hold the chosen start and end as "yyyy-MM-dd HH:mm" text. An empty string means nothing has
     * been chosen.
     */
    String time = "";
    String timeEnd = "";

    //显示日期
    public void showstartTime() {
        TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        // The wheel opens at the current moment each time, not at an earlier choice. A selection
        // fills both the label and the field.
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                tv_time.setText("" + getTime(date));
                time = "" + getTime(date);
            }
        });
        pvTime.show();
    }

    public static String getTime(Date date) {//可根据需要自行截取数据显示
        // A new formatter on each call uses the device's default time zone and a 24-hour clock.
        // For example, hour 9 and minute 5 give "09:05" after the date part.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }


    //显示日期
    public void showendTime() {
        // Works like showstartTime but writes to tv_time_01 and timeEnd.
        TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);

        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                tv_time_01.setText("" + getTime(date));
                timeEnd = "" + getTime(date);
            }
        });
        pvTime.show();
    }

    public void request() {
        // Criteria are read from the current field text at submit time, so any edit made after a
        // picker choice is what gets sent.
        String num = et_jianduzhuce_num.getText().toString();
        String name = et_phoneName.getText().toString();
        String phone = et_phone.getText().toString();
        String gcName = tv_gc_name.getText().toString();
        String renyuan = tv_fq_renyuan.getText().toString();
        String projectNum = tv_gc_no.getText().toString();
        // Rejects the search only when all ten criteria are empty. The stage counts as set only if
        // a stage object with a non-empty id exists. For example, with nothing but an end time
        // chosen the check passes and the search goes ahead.
        if (StringUtils.isEmpty(projectNum) && StringUtils.isEmpty(renyuan) && StringUtils.isEmpty(gcName) && (jieDuanInfo == null || StringUtils.isEmpty(jieDuanInfo.getStageId())) && StringUtils.isEmpty(ids) && StringUtils.isEmpty(num) && StringUtils.isEmpty(time) && StringUtils.isEmpty(timeEnd) && StringUtils.isEmpty(name) && StringUtils.isEmpty(phone)) {
            Toasts.showTips(this, R.drawable.tips_error, "请至少选择一种查询条件");
            return;
        }

        // A placeholder with an empty stage id lets getStageId() below be called without a
        // selected stage. The placeholder stays in the field afterwards, and the check above
        // counts it as no stage.
        if (jieDuanInfo == null) {
            jieDuanInfo = new JieDuanInfo();
            jieDuanInfo.setStageId("");
        }
        // A start time, contact name or phone that StringUtils.isEmpty accepts is sent as "". The
        // other criteria are passed on as read.
        if (StringUtils.isEmpty(time))
            time = "";
        if (StringUtils.isEmpty(name))
            name = "";
        if (StringUtils.isEmpty(phone))
            phone = "";
        // The result screen reads these keys. spUserId is the picked person's id or "", and
        // endTime passes through unchanged, so it may be "".
        startActivity(new Intent(this, SosoYuYueResultAcitivty.class)
                .putExtra("projectNum", projectNum)
                .putExtra("renyuan", renyuan)
                .putExtra("projectName", gcName)
                .putExtra("stageId", jieDuanInfo.getStageId())
                .putExtra("spUserId", ids)
                .putExtra("collectTime", time)
                .putExtra("contactsName", name)
                .putExtra("contactsPhone", phone)
                .putExtra("endTime", timeEnd)
                .putExtra("zhucheNum", num));

    }

}
