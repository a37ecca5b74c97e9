/*
 * Shows the current user's system messages in a pull-to-refresh list that loads ten items per
 * page. A refresh requests page 1 and replaces the contents of systemInfos, the list shared with
 * the adapter; a load-more requests the next page and appends to it. A refresh starts when the
 * view is set up, when the user pulls down, or when an "onRefSystem" broadcast arrives. The page
 * counter goes up before each load-more request and back down when that request fails or returns
 * nothing, so it tracks the last page actually appended. A refresh that fails or returns nothing
 * hides the list and shows the empty-data view.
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
import com.cyrivex.gczs.adapter.SystemInfoAdapter;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.SystemInfo;
import com.cyrivex.gczs.entity.SystemInfoListInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.AutoLoadScrollListener;
import com.cyrivex.gczs.view.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemInfoActviity extends BasesActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Lets other screens force a reload. beginRefreshing calls back into
     * onBGARefreshLayoutBeginRefreshing, which starts requestRefShop.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("onRefSystem")) {
                mRefreshLayout.beginRefreshing();
            }
        }
    };

    private LinearLayout ll_back;
    private TextView tv_title,tv_submit;
    private LinearLayout ll_nulldata;
    private RecyclerView recycler_view;
    private BGARefreshLayout mRefreshLayout;
    private SystemInfoAdapter systemInfoAdapter;
    /**
     * The last page number whose items are in systemInfos. A successful refresh resets it to 1.
     */
    int page=1;
    /**
     * This same list instance is given to the adapter. It is changed in place with clear and
     * addAll, so assigning a new list here would leave the adapter showing the old one.
     */
    List<SystemInfo> systemInfos=new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_systeminfo);
        initView();
        initData();
        initEvent();
        // Registration comes after initView, which has already started the first refresh. The
        // matching unregister is in onDestroy.
        registerBoradcastReceiver();
    }
    public void  registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("onRefSystem");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void initView() {
        tv_submit= (TextView) findViewById(R.id.tv_submit);
        tv_submit.setText("发布通知");
        ll_nulldata= (LinearLayout) findViewById(R.id.ll_nulldata);
        ll_back= (LinearLayout) findViewById(R.id.ll_back);
        tv_title= (TextView) findViewById(R.id.tv_title);
        tv_title.setText("系统消息");
        recycler_view= (RecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout= (BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        // The delegate must be set before beginRefreshing below, or the initial refresh would not
        // reach requestRefShop.
        mRefreshLayout.setDelegate(this);
        systemInfoAdapter=new SystemInfoAdapter(this,systemInfos);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(systemInfoAdapter);
        recycler_view.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));
        BGAMoocStyleRefreshViewHolder bgaMoocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        bgaMoocStyleRefreshViewHolder.setUltimateColor(R.color.colorPrimary);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        // Starts the initial load through the delegate callback.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back: finish(); break;
            case R.id.tv_submit: startActivity(new Intent(this,SendTZActivity.class)); break;

        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        requestRefShop();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Load-more is attempted only once at least one full page of 10 items is present. For
        // example, a refresh that returned 7 items means no load-more request is made. The return
        // value tells the refresh layout whether a load was started.
        if (systemInfos != null&&systemInfos.size()>= 10) {
            requestLoadShop();
            return true;
        }
        return false;
    }
    public void requestRefShop() {
        // 在这里加载最新数据
        Map<String, Object> map = new HashMap<>();
        // The refresh always asks for page "1" with a page size of "10", both sent as strings.
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        map.put("page","1");
        map.put("pageNumber", "10");
        ApiClient.requestNetHandle(this, AppConfig.request_getMessageList, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                SystemInfoListInfo systemInfoListInfo= JSON.parseObject(json,SystemInfoListInfo.class);
                if (systemInfoListInfo!=null){
                    List<SystemInfo> list=systemInfoListInfo.getList();
                    // The list is cleared only when the response has items. On an empty result the
                    // old items stay in memory, but the list view is hidden.
                    if (list!=null&&list.size()>0) {
                        systemInfos.clear();
                        systemInfos.addAll(list);
                        systemInfoAdapter.notifyDataSetChanged();
                        // Resetting to 1 makes the next load-more ask for page 2.
                        page = 1;
                        ll_nulldata.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    }else {
                        ll_nulldata.setVisibility(View.VISIBLE);
                        mRefreshLayout.setVisibility(View.GONE);
                    }
                }
                else {
                    ll_nulldata.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                }
                // Stops the header animation on every success path. onFailure does the same.
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailure(String msg) {
                ll_nulldata.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
                Toasts.showTips(SystemInfoActviity.this, R.drawable.tips_error,msg);
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailurePwd(String msg) {

            }
        });
    }

    public void requestLoadShop() {
        // 在这里加载更多数据
        page++;
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        // Unlike the refresh request, the page number here is sent as an Integer.
        map.put("page",page);
        map.put("pageNumber", "10");
        ApiClient.requestNetHandle(this, AppConfig.request_getMessageList ,"", map,  new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                    SystemInfoListInfo systemInfoListInfo=JSON.parseObject(json,SystemInfoListInfo.class);
                    if (systemInfoListInfo!=null){
                        List<SystemInfo> list=systemInfoListInfo.getList();
                        if (list!=null&&list.size()>0){
                            // New items are appended after the existing ones without checking for
                            // duplicates.
                            systemInfos.addAll(list);
                            systemInfoAdapter.notifyDataSetChanged();
                            mRefreshLayout.setVisibility(View.VISIBLE);
                        }else {
                            page--;
                        }
                    }
                   else {
                        page--;
                    }
                // Ends the footer animation whether or not items were added.
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailure(String msg) {
                Toasts.showTips(SystemInfoActviity.this, R.drawable.tips_error, msg);
                // Rolls back the increment made before the request, so the failed page is retried
                // on the next load-more.
                page--;
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailurePwd(String msg) {

            }
        });

    }
}
