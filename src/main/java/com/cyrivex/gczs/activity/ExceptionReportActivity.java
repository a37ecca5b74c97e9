/*
 * Lists the user's quality-inspection records of request type "1" from AppConfig.getQualityList,
 * filtered by the isHandle value kept in type, which two tab views switch between "0" (未处理) and
 * "1" (已处理). Tapping a tab restyles both tabs and starts a refresh that replaces jianCheInfos with
 * page 1 for that filter, while load-more appends further pages of ten. An "onRef" broadcast also
 * restarts the refresh. Each load-more request keeps the filter it was sent with, so its reply can
 * be checked against the current tab.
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
import com.cyrivex.gczs.adapter.ExceptionReportAdapter;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.JIanCheListInfo;
import com.cyrivex.gczs.entity.JianCheInfo;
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
 * 异常报告页面
 */
public class ExceptionReportActivity extends BasesActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private TextView tv_title;
    private RecyclerView recycler_view;
    private BGARefreshLayout mRefreshLayout;
    private LinearLayout ll_nulldata;

    private ExceptionReportAdapter exceptionReportAdapter;

    private TextView tv_select_01,tv_select_02;

    /**
     * isHandle filter sent with every request; it starts at "0", so the first load asks for the
     * 未处理 rows.
     */
    private String type="0";

    /**
     * A broadcast with action "onRef" reloads page 1 for whichever tab is selected, because
     * requestRefShop reads type when it runs.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("onRef")) {
                mRefreshLayout.beginRefreshing();
            }
        }
    };

    /**
     * 注册广播监听
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("onRef");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate, so the receiver does not outlive
        // this activity's views.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 创建Activity的时候调用此方法,设置布局文件 开始设计逻辑
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_exception_report);
        initView();
        initData();
        initEvent();
        registerBoradcastReceiver();
    }

    /**
     * 注册布局
     */
    @Override
    public void initView() {
        tv_title= (TextView) findViewById(R.id.tv_title);
        tv_title.setText("异常报告");

        ll_nulldata= (LinearLayout) findViewById(R.id.ll_nulldata);

        // The back button gets its listener here in initView, while the two tabs get theirs in
        // initEvent.
        findViewById(R.id.ll_back).setOnClickListener(this);

        tv_select_01= (TextView) findViewById(R.id.tv_select_01);
        tv_select_02= (TextView) findViewById(R.id.tv_select_02);

        recycler_view= (RecyclerView) findViewById(R.id.recycler_view);

        mRefreshLayout= (BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        mRefreshLayout.setDelegate(this);

        // jianCheInfos is created at its field declaration further down, so it is non-null here;
        // the adapter renders from it.
        exceptionReportAdapter =new ExceptionReportAdapter(this,jianCheInfos);

        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(exceptionReportAdapter);
        recycler_view.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));

        BGAMoocStyleRefreshViewHolder bgaMoocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        bgaMoocStyleRefreshViewHolder.setUltimateColor(R.color.colorPrimary);

        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));

        // Starts the first load through the delegate, which calls requestRefShop with type "0".
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        tv_select_01.setOnClickListener(this);
        tv_select_02.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                startActivity(new Intent(ExceptionReportActivity.this,UpLoadCloudDataActivity.class));
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_select_01://未处理
                // type is set before beginRefreshing so that requestRefShop sends the new filter;
                // the list only changes if that filter returns rows.
                type="0";
                tv_select_01.setBackgroundResource(R.drawable.border_blue);
                tv_select_01.setTextColor(getResources().getColor(R.color.qianlan));

                tv_select_02.setBackgroundResource(R.color.transparent);
                tv_select_02.setTextColor(getResources().getColor(R.color.commontext_gray));

                mRefreshLayout.beginRefreshing();
                break;

            case R.id.tv_select_02://已处理
                // Mirror of the first tab: this one gets the blue border and text colour, the
                // other returns to transparent and grey, and the refresh then loads the "1" rows.
                type="1";
                tv_select_02.setBackgroundResource(R.drawable.border_blue);
                tv_select_02.setTextColor(getResources().getColor(R.color.qianlan));

                tv_select_01.setBackgroundResource(R.color.transparent);
                tv_select_01.setTextColor(getResources().getColor(R.color.commontext_gray));

                mRefreshLayout.beginRefreshing();
                break;
            case R.id.ll_soso:
                startActivity(new Intent(ExceptionReportActivity.this,SeachEngineeringDataActivity.class));
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        requestRefShop();
    }

    /**
     * Allowed only once at least ten rows, one full page, are shown; returning true keeps the
     * footer loading until requestLoadShop ends it.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        boolean canLoadMore = false;
        if (jianCheInfos != null) {
            if (jianCheInfos.size() >= 10) {
                canLoadMore = true;
                requestLoadShop();
            }
        }
        return canLoadMore;
    }
    /**
     * Last page merged into jianCheInfos: set to 1 by a refresh that returns rows, raised by each
     * load-more and lowered again when that load adds nothing.
     */
    int page=1;
    List<JianCheInfo> jianCheInfos=new ArrayList<>();
    /**
     * 刷新数据
     */
    public void requestRefShop() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        map.put("page", "1");
        map.put("pageNumber", "10");
        // type is a fixed request field here, separate from the tab filter sent as isHandle.
        map.put("type", "1");
        map.put("isHandle",type);


        ApiClient.requestNetHandle(this, AppConfig.getQualityList, "", map, new ResultListener() {
            @Override
            public void onSuccess(String data, String msg) {
                JIanCheListInfo jianCheListInfo = JSON.parseObject(data, JIanCheListInfo.class);
                if (jianCheListInfo != null) {
                    List<JianCheInfo> infos = jianCheListInfo.getList();
                    // Only a non-empty reply replaces the rows, so switching to a tab with no
                    // records shows ll_nulldata and hides the list rather than clearing it.
                    if (infos != null && infos.size() > 0) {
                        jianCheInfos.clear();
                        jianCheInfos.addAll(infos);
                        exceptionReportAdapter.notifyDataSetChanged();
                        // Resetting page here makes the next load-more ask for page 2 of the newly
                        // selected filter.
                        page=1;
                        ll_nulldata.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        ll_nulldata.setVisibility(View.VISIBLE);
                        mRefreshLayout.setVisibility(View.GONE);
                    }
                }else {
                    ll_nulldata.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                }
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailure(String error) {
                // A failed refresh shows the no-data view and a toast, then stops the header.
                ll_nulldata.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
                Toasts.showTips(ExceptionReportActivity.this, R.drawable.tips_error, error);
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailurePwd(String msg) {

            }

        });
    }

    /**
     * 加载更多数据
     */
    public void requestLoadShop() {
        // Incremented before sending; for example after a refresh page 1 becomes 2, and an empty
        // or failed reply sets it back to 1.
        page++;
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        map.put("page", page);//当前页码
        map.put("pageNumber", "10");
        map.put("type", "1");
        map.put("isHandle",type);
        // Copies the filter this request was sent with, since type can change on a tab tap before
        // the reply arrives.
        final String isHandle = type;

        ApiClient.requestNetHandle(this, AppConfig.getQualityList, "", map, new ResultListener() {
            @Override
            public void onSuccess(String data, String msg) {
                // A page of the tab left meanwhile is not appended to the new tab's rows.
                if (!isHandle.equals(type)) {
                    // The footer is closed even when the reply is discarded; page is left as it
                    // is, and the new tab's refresh sets it to 1 once it returns rows.
                    mRefreshLayout.endLoadingMore();
                    return;
                }
                JIanCheListInfo jianCheListInfo = JSON.parseObject(data, JIanCheListInfo.class);
                if (jianCheListInfo != null) {
                    List<JianCheInfo> infos = jianCheListInfo.getList();
                    if (infos != null && infos.size() > 0) {
                        jianCheInfos.addAll(infos);
                        exceptionReportAdapter.notifyDataSetChanged();
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Nothing was appended, so page is rolled back so the next attempt asks
                        // for the same page number.
                        page = page - 1;
                    }
                }else {
                    page = page - 1;
                }
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailure(String error) {
                Toasts.showTips(ExceptionReportActivity.this, R.drawable.tips_error, error);
                // Rolls page back so a retry asks for the same page, then ends the footer loading
                // state.
                page = page - 1;
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailurePwd(String msg) {

            }
        });
    }

}
