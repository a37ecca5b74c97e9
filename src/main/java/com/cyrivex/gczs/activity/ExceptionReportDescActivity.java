/*
 * Shows one inspection report with its images and processing records in a single RecyclerView.
 * onCreate reads the report and an isShow flag from the intent, then initData builds the report
 * rows and calls requestRefShop, which appends one row per processing record when the server
 * answers. The rows live in exceptionReportDescInfoList, which the adapter was built on, so every
 * change is an edit to that list followed by notifyDataSetChanged. An "onRef" broadcast reruns
 * initData, rebuilding all rows, and the receiver registered in onCreate is removed in onDestroy.
 */
package com.cyrivex.gczs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.adapter.ExceptionReportDescAdapter;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.ExceptionReportDescInfo;
import com.cyrivex.gczs.entity.JianCheInfo;
import com.cyrivex.gczs.entity.ProcessingRecordInfo;
import com.cyrivex.gczs.entity.ProcessingRecordInfoList;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.AutoLoadScrollListener;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExceptionReportDescActivity extends BasesActivity {

    private TextView tv_title, tv_chuli;

    private RecyclerView recycler_view;

    /**
     * Rows the adapter renders, in order: the report row, an optional image row, then one row per
     * processing record. initData rebuilds it and the request callback extends it.
     */
    private List<ExceptionReportDescInfo> exceptionReportDescInfoList = new ArrayList<>();
    private ExceptionReportDescAdapter exceptionReportDescAdapter;
    JianCheInfo jianCheInfo;

    /**
     * Read from the launching intent and decides whether the tv_chuli button is shown. It stays
     * false when the intent has no extras.
     */
    private boolean isShow = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_exception_report_desc);


        // Extras must be read before initView, which uses isShow, and before initData, which reads
        // jianCheInfo.
        if (getIntent().getExtras() != null) {
            jianCheInfo = (JianCheInfo) getIntent().getExtras().get("jianCheInfo");
            isShow = getIntent().getExtras().getBoolean("isShow");
        }


        initView();
        initData();
        initEvent();
        registerBoradcastReceiver();
    }


    /**
     * Listens for the "onRef" action so that another screen can make this one rebuild its rows. It
     * is paired with the unregister in onDestroy.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("onRef");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);

    }

    /**
     * 注销广播
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }


    /**
     * 广播接收器
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("onRef")) {
                //进行广播后需要执行的操作.
                initData();
            }

        }
    };

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_chuli = (TextView) findViewById(R.id.tv_chuli);
        tv_title.setText("报告详情");

        tv_chuli = (TextView) findViewById(R.id.tv_chuli);
        if (isShow) {
            tv_chuli.setVisibility(View.VISIBLE);
        } else {
            tv_chuli.setVisibility(View.GONE);
        }

        findViewById(R.id.ll_back).setOnClickListener(this);


        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        exceptionReportDescAdapter = new ExceptionReportDescAdapter(this, exceptionReportDescInfoList);
        recycler_view.setAdapter(exceptionReportDescAdapter);
        recycler_view.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));


    }

    @Override
    public void initData() {
        // Clearing first means an "onRef" broadcast rebuilds the rows rather than adding a second
        // copy of the report.
        exceptionReportDescInfoList.clear();
        if (jianCheInfo != null) {
            ExceptionReportDescInfo exceptionReportDescInfo = new ExceptionReportDescInfo();
            // The title carries the row kind for the adapter: "0" holds the whole report
            // serialized as JSON.
            exceptionReportDescInfo.setTitle("0");
            exceptionReportDescInfo.setJson(JSON.toJSONString(jianCheInfo));
            exceptionReportDescInfoList.add(exceptionReportDescInfo);

            // A second row tagged "2" holding the raw image string is added only when that string
            // is non-empty.
            if (!StringUtils.isEmpty(jianCheInfo.getImgs())) {
                ExceptionReportDescInfo exceptionReportDescInfoImg = new ExceptionReportDescInfo();
                exceptionReportDescInfoImg.setTitle("2");
                exceptionReportDescInfoImg.setJson(jianCheInfo.getImgs());
                exceptionReportDescInfoList.add(exceptionReportDescInfoImg);
            }
            exceptionReportDescAdapter.notifyDataSetChanged();
        }

        // Records are fetched asynchronously, so they land after the rows added above.
        requestRefShop();

    }

    @Override
    public void initEvent() {
        // initView must already have run, because tv_chuli is looked up there.
        tv_chuli.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_chuli:
                // Hands the report to the processing form under the key "JianCheInfo".
                startActivity(new Intent(ExceptionReportDescActivity.this, SubmitProcessingRecordActivity.class).putExtra("JianCheInfo", jianCheInfo));
                break;
        }
    }


    /**
     * Reset to 1 on each successful load and not read anywhere else in this class.
     */
    int page = 1;
    List<ProcessingRecordInfo> processingRecordInfos = new ArrayList<>();

    /**
     * Fetches the report's processing records by qualityId and the current user id, sending page 1
     * with pageNumber 1000. Each record is appended as a row tagged "1" holding the record
     * serialized as JSON.
     */
    public void requestRefShop() {
        // Without a report (no extras) there are no records to fetch.
        if (jianCheInfo == null) return;
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId()); //String	是	判断用户一个标识
        map.put("page", "1");
        map.put("pageNumber", "1000");
        map.put("qualityId", jianCheInfo.getQualityId()); //状况id

        ApiClient.requestNetHandle(ExceptionReportDescActivity.this, AppConfig.getQualityInfoList, "", map, new ResultListener() {
            @Override
            public void onFailurePwd(String msg) {

            }

            @Override
            public void onSuccess(String json, String msg) {
                ProcessingRecordInfoList processingRecordInfoList = JSON.parseObject(json, ProcessingRecordInfoList.class);
                if (processingRecordInfoList != null) {
                    List<ProcessingRecordInfo> list = processingRecordInfoList.getList();

                    // An empty or missing list adds nothing, leaving only the report rows.
                    if (list != null && list.size() > 0) {
                        processingRecordInfos.clear();
                        processingRecordInfos.addAll(list);
                        page = 1;
                        for (int i = 0; i < processingRecordInfos.size(); i++) {
                            ExceptionReportDescInfo exceptionReportDescInfoculi = new ExceptionReportDescInfo();
                            exceptionReportDescInfoculi.setTitle("1");
                            exceptionReportDescInfoculi.setJson(JSON.toJSONString(processingRecordInfos.get(i)));
                            exceptionReportDescInfoList.add(exceptionReportDescInfoculi);
                        }

                    }
                }
                // The adapter is notified even when no records arrived.
                exceptionReportDescAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(String msg) {
                Toasts.showTips(ExceptionReportDescActivity.this, R.drawable.tips_error, msg);
            }
        });

    }
}
