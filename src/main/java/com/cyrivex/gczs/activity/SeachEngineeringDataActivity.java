/*
 * Collects search criteria for engineering data and opens SoSoResultGCDataActivity with them. The
 * file type comes back from FileTypeActivity as a "fileTypeInfo" broadcast, caught by
 * mBroadcastReceiver, which is registered in onCreate and unregistered in onDestroy. Start and end
 * times come from two TimePickerViews and are formatted by SeachTestReportActivity.getTime. submit
 * refuses to search only when every criterion is empty; otherwise it sends each criterion as an
 * extra, filled or not.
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
import com.cyrivex.gczs.entity.FileTypeInfo;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.Toasts;

import java.util.Date;

/**
 * 资料查询: 工程名称, 文件类型, 监督注册号, 开始/结束时间, 上传人; 搜索 opens SoSoResultGCDataActivity.
 */
public class SeachEngineeringDataActivity extends BasesActivity {

    private LinearLayout ll_back;
    private TextView tv_title;
    private EditText tv_gc_name;
    private LinearLayout ll_file_type;
    private TextView tv_file_type;
    private EditText et_jianduzhuce_num;
    private LinearLayout ll_time;
    private TextView tv_time;
    private LinearLayout ll_time_01;
    private TextView tv_time_01;
    private EditText et_renyuan;
    private TextView tv_secah;

    /**
     * Both times stay null until a date is picked in the matching picker.
     */
    private String time;
    private String timeEnd;
    /**
     * fileTypeInfo stays null until a broadcast arrives; submit then sends "" as dtTypeId.
     */
    FileTypeInfo fileTypeInfo;

    /**
     * FileTypeActivity answers with "fileTypeInfo".
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extras must hold a FileTypeInfo under "fileTypeInfo", since the value is cast
            // and used directly.
            if ("fileTypeInfo".equals(intent.getAction())) {
                fileTypeInfo = (FileTypeInfo) intent.getExtras().get("fileTypeInfo");
                // The label shows the type's dtName, while submit sends its dtId.
                tv_file_type.setText("" + fileTypeInfo.getDtName());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_seach_engineering_data);
        initView();
        initData();
        initEvent();
        registerBoradcastReceiver();
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("fileTypeInfo");
        // The receiver is registered on the Context, not with LocalBroadcastManager, so a sender
        // must use a plain Context broadcast to reach it.
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate, so the receiver does not
        // outlive this activity.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 选择开始时间
     */
    public void showstartTime() {
        TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        // Each time the picker opens it starts at the current date and time, not at the earlier
        // pick.
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The string stored in time is exactly what getTime returns, and it is both shown
                // and sent as the startTime extra.
                time = SeachTestReportActivity.getTime(date);
                tv_time.setText(time);
            }
        });
        pvTime.show();
    }

    /**
     * 选择结束时间
     */
    public void showendTime() {
        TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Start and end are picked independently, and submit sends both as they were
                // chosen.
                timeEnd = SeachTestReportActivity.getTime(date);
                tv_time_01.setText(timeEnd);
            }
        });
        pvTime.show();
    }

    @Override
    public void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("资料查询");
        tv_gc_name = (EditText) findViewById(R.id.tv_gc_name);
        ll_file_type = (LinearLayout) findViewById(R.id.ll_file_type);
        tv_file_type = (TextView) findViewById(R.id.tv_file_type);
        et_jianduzhuce_num = (EditText) findViewById(R.id.et_jianduzhuce_num);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_time_01 = (LinearLayout) findViewById(R.id.ll_time_01);
        tv_time_01 = (TextView) findViewById(R.id.tv_time_01);
        et_renyuan = (EditText) findViewById(R.id.et_renyuan);
        tv_secah = (TextView) findViewById(R.id.tv_secah);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        ll_file_type.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        ll_time_01.setOnClickListener(this);
        tv_secah.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_file_type:
                startActivity(new Intent(this, FileTypeActivity.class));
                break;
            case R.id.ll_time:
                showstartTime();
                break;
            case R.id.ll_time_01:
                showendTime();
                break;
            case R.id.tv_secah:
                submit();
                break;
        }
    }

    public void submit() {
        String gcName = tv_gc_name.getText().toString();
        String zhuceHao = et_jianduzhuce_num.getText().toString();
        String renyuan = et_renyuan.getText().toString();
        // Any single filled criterion is enough to search; for example, only an uploader name,
        // with the rest left empty, opens the result screen.
        if (StringUtils.isEmpty(gcName) && fileTypeInfo == null
                && StringUtils.isEmpty(zhuceHao)
                && StringUtils.isEmpty(time)
                && StringUtils.isEmpty(timeEnd)
                && StringUtils.isEmpty(renyuan)) {
            Toasts.showTips(this, R.drawable.tips_error, "请至少选择一种查询类型");
        } else {
            // Times never picked go as null extras, as in SeachTestReportActivity.
            startActivity(new Intent(this, SoSoResultGCDataActivity.class)
                    .putExtra("projectName", gcName)
                    .putExtra("dtTypeId", fileTypeInfo == null ? "" : fileTypeInfo.getDtId())
                    .putExtra("zhucheNum", zhuceHao)
                    .putExtra("startTime", time)
                    .putExtra("endTime", timeEnd)
                    .putExtra("renyuan", renyuan));
        }
    }
}
