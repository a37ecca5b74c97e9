/*
 * Shows the current user's engineering-data list in a pull-to-refresh RecyclerView, fetched ten
 * rows at a time from AppConfig.request_gongchengziliao_list. onCreate builds the views, wires the
 * header buttons and registers a receiver whose "onRefEngData" broadcast, like the first load,
 * calls beginRefreshing. The refresh layout's delegate callbacks drive paging: a pull-down refresh
 * replaces engineeringDataInfos with page 1 and resets page, while load-more advances page and
 * appends the reply. The list is handed to the adapter at construction, and each change to it is
 * followed by notifyDataSetChanged. The header buttons open the upload and search screens.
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
import com.cyrivex.gczs.adapter.EngineeringDataAdapter;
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
 * 工程资料Activity
 */
public class EngineeringDataActivity extends BasesActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private TextView tv_submit, tv_title;
    private LinearLayout ll_soso, ll_back, ll_nulldata;

    private RecyclerView recycler_view;
    private BGARefreshLayout mRefreshLayout;

    private EngineeringDataAdapter engineeringDataAdapter;

    /**
     * Any broadcast with action "onRefEngData" restarts the pull-down refresh, so another screen
     * can force page 1 to be reloaded; the action must match the one added in
     * registerBoradcastReceiver.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("onRefEngData")) {
                mRefreshLayout.beginRefreshing();
            }
        }
    };

    /**
     * 注册广播监听
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("onRefEngData");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate; the receiver refers to this
        // activity's views, so it must not outlive it.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 创建Activity的时候调用此方法,设置布局文件 开始设计逻辑
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_engineering_data);
        initView();
        initData();
        initEvent();
        // Registered after initView, so mRefreshLayout is already assigned when the first
        // broadcast can arrive.
        registerBoradcastReceiver();
    }

    /**
     * 注册布局
     */
    @Override
    public void initView() {

        ll_nulldata = (LinearLayout) findViewById(R.id.ll_nulldata);

        ll_soso = (LinearLayout) findViewById(R.id.ll_soso);

        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setText("新建");

        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("工程资料");

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        mRefreshLayout.setDelegate(this);


        // engineeringDataInfos is created at its field declaration, so it is already non-null here
        // even though it is declared further down; the adapter renders from it.
        engineeringDataAdapter = new EngineeringDataAdapter(this, engineeringDataInfos);

        recycler_view.setLayoutManager(new LinearLayoutManager(this));

        recycler_view.setAdapter(engineeringDataAdapter);

        recycler_view.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));

        BGAMoocStyleRefreshViewHolder bgaMoocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        bgaMoocStyleRefreshViewHolder.setUltimateColor(R.color.colorPrimary);

        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));

        // Starts the first load through the delegate (onBGARefreshLayoutBeginRefreshing calls
        // requestRefShop), so the refresh header is shown while page 1 loads.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

        ll_back.setOnClickListener(this);

        tv_submit.setOnClickListener(this);

        ll_soso.setOnClickListener(this);
    }


    /**
     * Dispatches by view id; the three ids handled are the ones given this listener in initEvent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                startActivity(new Intent(EngineeringDataActivity.this, UpLoadFileActivity.class));
                break;
            case R.id.ll_back:
                finish();
                break;

            case R.id.ll_soso:
                startActivity(new Intent(EngineeringDataActivity.this, SeachEngineeringDataActivity.class));
                break;

        }
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        requestRefShop();
    }

    /**
     * Load-more is only allowed once the list holds at least ten rows, one full page; with 7 rows
     * it returns false and no request is sent. The total is checked, not the size of the last
     * page, so with 15 rows another request still goes out and an empty reply just rolls page
     * back. Returning true leaves the footer loading until requestLoadShop's callbacks call
     * endLoadingMore.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        boolean canLoadMore = false;
        if (engineeringDataInfos != null) {
            if (engineeringDataInfos.size() >= 10) {
                canLoadMore = true;
                requestLoadShop();
            }
        }
        return canLoadMore;
    }

    /**
     * Number of the last page merged into the list: requestRefShop sets it to 1, and
     * requestLoadShop raises it before each request and lowers it again when nothing is appended.
     */
    int page = 1;
    List<EngineeringDataInfo> engineeringDataInfos = new ArrayList<>();

    /**
     * 刷新数据
     */
    public void requestRefShop() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        map.put("page", "1");
        // pageNumber is the page size, and it matches the threshold of ten in
        // onBGARefreshLayoutBeginLoadingMore.
        map.put("pageNumber", "10");

        ApiClient.requestNetHandle(this, AppConfig.request_gongchengziliao_list, "", map, new ResultListener() {
            @Override
            public void onSuccess(String data, String msg) {
                // A null parse result is handled like an empty page, by showing the no-data view.
                EngineeringDataListInfo engineeringDataListInfo = JSON.parseObject(data, EngineeringDataListInfo.class);
                if (engineeringDataListInfo != null) {
                    List<EngineeringDataInfo> infos = engineeringDataListInfo.getList();
                    // Only a non-empty reply replaces the rows; an empty one shows ll_nulldata and
                    // hides the list but leaves engineeringDataInfos and page as they were.
                    if (infos != null && infos.size() > 0) {
                        engineeringDataInfos.clear();
                        engineeringDataInfos.addAll(infos);
                        engineeringDataAdapter.notifyDataSetChanged();
                        page = 1;
                        ll_nulldata.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        ll_nulldata.setVisibility(View.VISIBLE);
                        mRefreshLayout.setVisibility(View.GONE);
                    }
                } else {
                    ll_nulldata.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                }
                // Called on every success path so the refresh header always stops, whether rows
                // arrived or not.
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailure(String error) {
                // A failed refresh shows the no-data view in place of the list as well as the
                // error toast.
                ll_nulldata.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
                Toasts.showTips(EngineeringDataActivity.this, R.drawable.tips_error, error);
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailurePwd(String error) {

            }
        });
    }

    /**
     * 加载更多数据
     */
    public void requestLoadShop() {
        // Incremented before the request so it asks for the next page; for example with page 1 it
        // requests page 2, and if that reply is empty or fails page goes back to 1 so the next
        // attempt asks for 2 again.
        page++;
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        map.put("page", page);//当前页码
        map.put("pageNumber", "10");//当前页获取数量

        ApiClient.requestNetHandle(this, AppConfig.request_gongchengziliao_list, "", map, new ResultListener() {
            @Override
            public void onSuccess(String data, String msg) {
                EngineeringDataListInfo engineeringDataListInfo = JSON.parseObject(data, EngineeringDataListInfo.class);
                if (engineeringDataListInfo != null) {
                    List<EngineeringDataInfo> infos = engineeringDataListInfo.getList();
                    if (infos != null && infos.size() > 0) {
                        // New rows are added after the existing ones, keeping earlier pages in
                        // order.
                        engineeringDataInfos.addAll(infos);
                        engineeringDataAdapter.notifyDataSetChanged();
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        page = page - 1;
                    }
                } else {
                    page = page - 1;
                }
                // Ends the load-more state that began when onBGARefreshLayoutBeginLoadingMore
                // returned true, on both the rows and no-rows paths.
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailure(String error) {
                Toasts.showTips(EngineeringDataActivity.this, R.drawable.tips_error, error);
                page = page - 1;
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailurePwd(String msg) {

            }

        });
    }

}
