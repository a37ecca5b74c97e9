/*
 * Shows a paged list of engineering data for the logged-in user, filtered by a review-state type
 * that is chosen with three tabs, with pull-to-refresh and load-more. The BGARefreshLayout
 * delegate drives both: starting a refresh calls requestRefShop, which fetches page 1 and replaces
 * the contents of engineeringDataInfos, and loading more calls requestLoadShop, which advances
 * page and appends to that list. Both methods change the list in place and then notify the adapter
 * that was built on it. An "onRef" broadcast and each tab click restart a refresh, and the
 * receiver is unregistered in onDestroy.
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

public class CloudDataActivity extends BasesActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private LinearLayout ll_back;
    private TextView tv_submit;
    private TextView tv_title;
    // 下拉刷新控件
    private BGARefreshLayout mRefreshLayout;
    private RecyclerView recycler_view;
    // 适配器
    private CloudDataAdapter cloudDataAdapter;
    private LinearLayout ll_nulldata;
    private LinearLayout ll_soso;
    private TextView tv_select_01;
    private TextView tv_select_02;
    private TextView tv_select_03;
    //全部  0：未审核 1:通过
    private String type = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_clouddata);
        initView();
        initData();
        initEvent();
        registerBoradcastReceiver();
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("onRef");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("onRef")) {
                // beginRefreshing goes through the delegate set in initView, so it reruns
                // requestRefShop with the current type.
                mRefreshLayout.beginRefreshing();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void initView() {
        ll_nulldata = (LinearLayout) findViewById(R.id.ll_nulldata);
        ll_soso = (LinearLayout) findViewById(R.id.ll_soso);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setText("新建");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("云端资料");
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        mRefreshLayout.setDelegate(this);
        //实例化适配器
        cloudDataAdapter = new CloudDataAdapter(this, engineeringDataInfos);
        recycler_view.setLayoutManager(new LinearLayoutManager(CloudDataActivity.this));
        recycler_view.setAdapter(cloudDataAdapter);
        recycler_view.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));

        // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        // 设置头部加载颜色
        moocStyleRefreshViewHolder.setUltimateColor(R.color.colorPrimary);

        // The second argument true turns on load-more, which is what makes the layout call
        // onBGARefreshLayoutBeginLoadingMore.
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        // The delegate is already set, so this first refresh reaches requestRefShop with type
        // "-1"; requestRefShop does not touch the tab views that are looked up below.
        mRefreshLayout.beginRefreshing();
        tv_select_01 = (TextView) findViewById(R.id.tv_select_01);
        tv_select_02 = (TextView) findViewById(R.id.tv_select_02);
        tv_select_03 = (TextView) findViewById(R.id.tv_select_03);

    }

    /**
     * Left empty because all loading is driven by the refresh delegate rather than by this hook.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        ll_soso.setOnClickListener(this);
        tv_select_01.setOnClickListener(this);
        tv_select_02.setOnClickListener(this);
        tv_select_03.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_submit:
                startActivity(new Intent(CloudDataActivity.this, UpLoadCloudDataActivity.class));
                break;
            // Each tab case follows the same order: set type, highlight itself, reset the other
            // two, then refresh. type must be set before beginRefreshing, because the request
            // reads the field.
            case R.id.tv_select_01:
                type = "-1";
                tv_select_01.setBackgroundResource(R.drawable.border_blue);
                tv_select_01.setTextColor(getResources().getColor(R.color.qianlan));
                tv_select_02.setBackgroundResource(R.color.transparent);
                tv_select_02.setTextColor(getResources().getColor(R.color.commontext_gray));
                tv_select_03.setBackgroundResource(R.color.transparent);
                tv_select_03.setTextColor(getResources().getColor(R.color.commontext_gray));
                mRefreshLayout.beginRefreshing();
                break;
            case R.id.tv_select_02:
                type = "0";
                tv_select_02.setBackgroundResource(R.drawable.border_blue);
                tv_select_02.setTextColor(getResources().getColor(R.color.qianlan));
                tv_select_01.setBackgroundResource(R.color.transparent);
                tv_select_01.setTextColor(getResources().getColor(R.color.commontext_gray));
                tv_select_03.setBackgroundResource(R.color.transparent);
                tv_select_03.setTextColor(getResources().getColor(R.color.commontext_gray));
                mRefreshLayout.beginRefreshing();
                break;
            case R.id.tv_select_03:
                type = "1";
                tv_select_03.setBackgroundResource(R.drawable.border_blue);
                tv_select_03.setTextColor(getResources().getColor(R.color.qianlan));
                tv_select_02.setBackgroundResource(R.color.transparent);
                tv_select_02.setTextColor(getResources().getColor(R.color.commontext_gray));
                tv_select_01.setBackgroundResource(R.color.transparent);
                tv_select_01.setTextColor(getResources().getColor(R.color.commontext_gray));
                mRefreshLayout.beginRefreshing();
                break;
            case R.id.ll_soso:
                startActivity(new Intent(CloudDataActivity.this, SeachEngineeringDataActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        requestRefShop();
    }

    /**
     * Load-more runs only when the list holds at least one full page of 10; with 7 items it
     * returns false, and the layout treats that as nothing more to load. After a load-more the
     * count stays at or above 10, so later pulls keep asking until the server returns an empty
     * page.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (engineeringDataInfos != null && engineeringDataInfos.size() >= 10) {
            //上拉加载数据
            requestLoadShop();
            return true;
        }


        return false;
    }

    /**
     * Number of the last page that was loaded; only a successful, non-empty refresh resets it to
     * 1.
     */
    int page = 1;
    List<EngineeringDataInfo> engineeringDataInfos = new ArrayList<>();

    public void requestRefShop() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        // Page size 10 here matches the threshold of 10 in onBGARefreshLayoutBeginLoadingMore.
        map.put("page", "1");
        map.put("pageNumber", "10");
        map.put("type", type);
        ApiClient.requestNetHandle(CloudDataActivity.this, AppConfig.request_gongchengziliao_list, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                EngineeringDataListInfo engineeringDataListInfo = JSON.parseObject(json, EngineeringDataListInfo.class);
                if (engineeringDataListInfo != null) {

                    List<EngineeringDataInfo> list = engineeringDataListInfo.getList();

                    // An empty or missing list shows the empty view and hides the refresh layout,
                    // but it leaves the old items in engineeringDataInfos as they were.
                    if (list != null && list.size() > 0) {
                        engineeringDataInfos.clear();
                        engineeringDataInfos.addAll(list);
                        cloudDataAdapter.notifyDataSetChanged();
                        // Resetting after the list is replaced makes the next load-more ask for
                        // page 2.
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
                // endRefreshing is called on both success branches and on failure, so the header
                // stops in every case except onFailurePwd, which does nothing.
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailure(String strMsg) {
                ll_nulldata.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
                Toasts.showTips(CloudDataActivity.this, R.drawable.tips_error, strMsg);
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailurePwd(String strMsg) {

            }
        });
    }

    public void requestLoadShop() {
        // page is increased before the request so that the next page is asked for, and every path
        // without data decreases it again. For example, page 1 asks for 2; an empty reply sets it
        // back to 1, so the next try asks for 2 again.
        ++page;
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        // Here page is put in as an Integer, while the refresh sends the string "1"; the map holds
        // Object values, so both are accepted.
        map.put("page", page);
        map.put("pageNumber", "10");
        map.put("type", type);
        ApiClient.requestNetHandle(CloudDataActivity.this, AppConfig.request_gongchengziliao_list, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                EngineeringDataListInfo engineeringDataListInfo = JSON.parseObject(json, EngineeringDataListInfo.class);
                if (engineeringDataListInfo != null) {

                    List<EngineeringDataInfo> list = engineeringDataListInfo.getList();
                    if (list != null && list.size() > 0) {
                        engineeringDataInfos.addAll(list);
                        cloudDataAdapter.notifyDataSetChanged();
                        // Shows the layout again in case an earlier empty refresh hid it.
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        --page;
                    }
                } else {
                    --page;
                }
                // Called on every onSuccess path and on failure, so the footer is released whether
                // or not rows were added.
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailure(String strMsg) {
                Toasts.showTips(CloudDataActivity.this, R.drawable.tips_error, strMsg);
                // Undoes the increment made at the start of the method, so a retry asks for the
                // same page again.
                --page;
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailurePwd(String strMsg) {

            }
        });
    }
}
