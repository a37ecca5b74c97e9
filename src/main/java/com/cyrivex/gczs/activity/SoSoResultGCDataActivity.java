/*
 * Shows a pull-to-refresh list of cloud engineering-data records that match the search filters
 * passed in the launching Intent's extras, fetched ten per page from the server. Opening the
 * screen, pulling down, or an "onRef" broadcast all reach requestRefShop, which asks for page 1
 * and replaces the list contents. Pulling up reaches requestLoadShop, which asks for the next page
 * and appends to the list. Both requests send the same filter map and share the page counter and
 * the engineeringDataInfos list given to the adapter. The broadcast receiver is registered in
 * onCreate and unregistered in onDestroy.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.adapter.CloudDataAdapter;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.EngineeringDataInfo;
import com.cyrivex.gczs.entity.EngineeringDataListInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.AutoLoadScrollListener;
import com.cyrivex.gczs.view.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云端资料列表
 */
public class SoSoResultGCDataActivity extends BasesActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private LinearLayout ll_nulldata, ll_back;
    private TextView tv_title;
    private RecyclerView recycler_view;
    private CloudDataAdapter cloudDataAdapter;
    private BGARefreshLayout mRefreshLayout;
    /**
     * Filter values read from the Intent extras. Each stays null when there are no extras or its
     * key is absent, and goes into both request maps as it is.
     */
    private String projectName, dtTypeId, zhucheNum, renyuan, startTime, endTime;// 工程名称，档案类型Id

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter admits only "onRef", so any such global broadcast restarts the pull-down
            // refresh, which then reaches requestRefShop through the delegate callback.
            if (action.equals("onRef")) {
                mRefreshLayout.beginRefreshing();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_soso_result_gc_data);
        // The extras must be read before initView, because initView starts the first refresh and
        // that request puts these fields into its parameters.
        if (getIntent().getExtras() != null) {
            projectName = getIntent().getExtras().getString("projectName");
            dtTypeId = getIntent().getExtras().getString("dtTypeId");
            zhucheNum = getIntent().getExtras().getString("zhucheNum");
            startTime = getIntent().getExtras().getString("startTime");
            endTime = getIntent().getExtras().getString("endTime");
            renyuan = getIntent().getExtras().getString("renyuan");
        }
        initView();
        initData();
        initEvent();
        registerBoradcastReceiver();
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("onRef");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, so the receiver is active only while the
        // activity exists.
        unregisterReceiver(mBroadcastReceiver);
    }


    @Override
    public void initView() {
        ll_nulldata = (LinearLayout) findViewById(R.id.ll_nulldata);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("云端资料");
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        // The delegate sends a pull-down to requestRefShop and a pull-up to
        // onBGARefreshLayoutBeginLoadingMore.
        mRefreshLayout.setDelegate(this);
        // engineeringDataInfos is declared further down but initialised with the object, so it
        // already exists here. Both requests change this same list object and never assign a new
        // one.
        cloudDataAdapter = new CloudDataAdapter(this, engineeringDataInfos);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(cloudDataAdapter);
        recycler_view.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));
        // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.colorPrimary);
        // 设置下拉刷新和上拉加载更多的风格
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        // Shows the refresh header and calls the delegate, so the first page loads as soon as the
        // screen opens.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_soso:
                startActivity(new Intent(this, SeachEngineeringDataActivity.class));
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        requestRefShop();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Paging is offered only once at least one full page of 10 rows is shown. Returning false
        // tells the layout there is nothing more to load. For example, a first page of 7 records
        // never triggers requestLoadShop.
        if (engineeringDataInfos != null && engineeringDataInfos.size() >= 10) {
            requestLoadShop();
            return true;
        }
        return false;
    }

    /**
     * 获取云端资料列表
     */
    public void requestRefShop() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        params.put("projectName", projectName);
        params.put("dtTypeId", dtTypeId);
        params.put("superviseNumber", zhucheNum);
        params.put("beginTime", startTime);
        params.put("endTime", endTime);
        params.put("userName", renyuan);
        // Refresh always asks for page 1 with 10 rows. The page field is set back to 1 only after
        // a non-empty answer.
        params.put("page", "1");
        params.put("pageNumber", "10");
        ApiClient.requestNetHandle(this, AppConfig.request_gongchengziliao_list, "", params, new ResultListener() {
            @Override
            public void onSuccess(String result, String message) {
                EngineeringDataListInfo engineeringDataListInfo = JSON.parseObject(result, EngineeringDataListInfo.class);
                if (engineeringDataListInfo != null) {
                    // This local list has the same name as the field, which is why the lines below
                    // use the qualified SoSoResultGCDataActivity.this.
                    List<EngineeringDataInfo> engineeringDataInfos = engineeringDataListInfo.getList();
                    if (engineeringDataInfos != null && engineeringDataInfos.size() > 0) {
                        // Clearing and then adding to the same list object replaces the rows from
                        // every loaded page with page 1, before the adapter is told to redraw.
                        SoSoResultGCDataActivity.this.engineeringDataInfos.clear();
                        SoSoResultGCDataActivity.this.engineeringDataInfos.addAll(engineeringDataInfos);
                        cloudDataAdapter.notifyDataSetChanged();
                        page = 1;
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        ll_nulldata.setVisibility(View.GONE);
                    } else {// 无数据
                        ll_nulldata.setVisibility(View.VISIBLE);
                        mRefreshLayout.setVisibility(View.GONE);
                    }
                } else {// 无数据
                    ll_nulldata.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                }
                // Runs on both the data and the no-data paths, so the refresh header is dismissed
                // either way.
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailure(String message) {
                ll_nulldata.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
                Toasts.showTips(SoSoResultGCDataActivity.this, R.drawable.tips_error, message);
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailurePwd(String message) {
            }
        });
    }

    int page = 1;
    List<EngineeringDataInfo> engineeringDataInfos = new ArrayList<>();

    public void requestLoadShop() {
        // The counter is raised before the request so that the new value is sent, and each empty
        // or failed outcome below lowers it again. For example, with page 1 shown a pull-up sends
        // page 2. If page 2 comes back empty, page returns to 1 and the next pull-up asks for page
        // 2 again.
        page++;
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        params.put("projectName", projectName);
        params.put("dtTypeId", dtTypeId);
        params.put("superviseNumber", zhucheNum);
        params.put("beginTime", startTime);
        params.put("endTime", endTime);
        params.put("userName", renyuan);
        params.put("page", page);
        params.put("pageNumber", "10");
        ApiClient.requestNetHandle(this, AppConfig.request_gongchengziliao_list, "", params, new ResultListener() {
            @Override
            public void onSuccess(String result, String message) {
                EngineeringDataListInfo engineeringDataListInfo = JSON.parseObject(result, EngineeringDataListInfo.class);
                if (engineeringDataListInfo != null) {
                    List<EngineeringDataInfo> engineeringDataInfos = engineeringDataListInfo.getList();
                    if (engineeringDataInfos != null && engineeringDataInfos.size() > 0) {
                        // Appends after the rows already shown. Unlike refresh, nothing is cleared
                        // here.
                        SoSoResultGCDataActivity.this.engineeringDataInfos.addAll(engineeringDataInfos);
                        cloudDataAdapter.notifyDataSetChanged();
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        page--;
                    }
                } else {
                    page--;
                }
                // Runs whether or not rows arrived, so the load-more footer is always dismissed.
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailure(String message) {
                Toasts.showTips(SoSoResultGCDataActivity.this, R.drawable.tips_error, message);
                page--;
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailurePwd(String message) {
            }
        });
    }

}
