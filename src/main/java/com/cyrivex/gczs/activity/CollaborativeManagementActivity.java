/*
 * Shows the signed-in user's team tasks in a pull-to-refresh list, split into three status tabs,
 * and opens the create and booking screens. A refresh fetches page 1 (10 items) for the current
 * tab and replaces the list. A load-more fetches the next page and appends it. Tab clicks, the
 * initial screen setup and an "onRef" broadcast all start a refresh through the refresh layout,
 * whose delegate callbacks lead to requestRefShop or requestLoadShop. Those two methods and the
 * callbacks share the teamInfos list (also held by the adapter), the page counter and the type
 * filter.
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
import com.cyrivex.gczs.adapter.CollaborativeManagementAdapter;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.TeamInfo;
import com.cyrivex.gczs.entity.TeamListInfo;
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
 * 协同管理主界面
 */
public class CollaborativeManagementActivity extends BasesActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private TextView tv_submit;// 创建
    private LinearLayout ll_back;// 返回
    private TextView tv_title;
    private TextView tv_select_01;// 进行中
    private TextView tv_select_02;// 审核中
    private TextView tv_select_03;// 已完成
    /**
     * Sent as the "status" request parameter. A new value only takes effect on the next request,
     * so each tab click follows it with a refresh.
     */
    private String type = "-1";// 0审核中 1已完成 -1进行中 默认即为进行中
    private RecyclerView recycler_view;// 任务列表
    private BGARefreshLayout mRefreshLayout;// 刷新控件
    private LinearLayout ll_soso;// 预约

    /**
     * Holds the same teamInfos list instance as the activity, so changing that list and calling
     * notifyDataSetChanged redraws the rows.
     */
    private CollaborativeManagementAdapter collaborativeManagementAdapter;// 任务列表适配器

    /**
     * Swapped in for mRefreshLayout when a refresh yields no items or fails. It is hidden again
     * only by a non-empty refresh.
     */
    private LinearLayout ll_nulldata;// 无数据时展示的界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_collaborative_management);
        // initView must run before initEvent, because initEvent attaches listeners to the views
        // that initView looks up.
        initView();
        initData();
        initEvent();

        //注册广播
        registerBoradcastReceiver();
    }

    //动态注册广播
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // Only this action is handled. Another screen can send it to force this list to reload.
        myIntentFilter.addAction("onRef");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    //广播接收者
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("onRef")) {
                // Routes through onBGARefreshLayoutBeginRefreshing to requestRefShop, so the
                // reload uses whichever tab is currently selected.
                mRefreshLayout.beginRefreshing();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销广播
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void initView() {
        ll_nulldata = (LinearLayout) findViewById(R.id.ll_nulldata);
        ll_soso = (LinearLayout) findViewById(R.id.ll_soso);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setText("创建");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("协同管理");
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        // Set before the beginRefreshing call below so that the first refresh reaches this
        // activity's delegate methods.
        mRefreshLayout.setDelegate(this);
        // teamInfos is already built here, because field initializers run before onCreate even
        // though the field is declared further down.
        collaborativeManagementAdapter = new CollaborativeManagementAdapter(CollaborativeManagementActivity.this, teamInfos);
        recycler_view.setLayoutManager(new LinearLayoutManager(CollaborativeManagementActivity.this));
        recycler_view.setAdapter(collaborativeManagementAdapter);
        recycler_view.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.colorPrimary);
        // The refresh header actually installed is the normal-style holder.
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        // Starts the first load, using the default tab "-1".
        mRefreshLayout.beginRefreshing();
        tv_select_01 = (TextView) findViewById(R.id.tv_select_01);
        tv_select_02 = (TextView) findViewById(R.id.tv_select_02);
        tv_select_03 = (TextView) findViewById(R.id.tv_select_03);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // All six views share the activity as their click listener. onClick tells them apart by
        // view id.
        ll_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        ll_soso.setOnClickListener(this);
        tv_select_01.setOnClickListener(this);
        tv_select_02.setOnClickListener(this);
        tv_select_03.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each tab case sets type, highlights its own tab, greys the other two and then refreshes.
        // A refresh replaces the list, so items from different tabs are not mixed.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_submit:
                // 创建
                Intent intent_create = new Intent(CollaborativeManagementActivity.this, CreateXTWorkActivity.class);
                startActivity(intent_create);
                break;
            case R.id.tv_select_01:
                // 进行中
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
                // 审核中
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
                // 已完成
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
                // 预约
                Intent intent_yuyue = new Intent(CollaborativeManagementActivity.this, SosoYuYueAcitivty.class);
                startActivity(intent_yuyue);
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // 刷新
        requestRefShop();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // 加载更多
        if(teamInfos != null&& teamInfos.size() >= 10){
            requestLoadShop();
            return true;
        }else {
            return false;
        }

    }

    /**
     * The last page number that was loaded. Refresh resets it to 1, and load-more raises it before
     * asking and lowers it again when the answer is empty or failed.
     */
    int page = 1;
    List<TeamInfo> teamInfos = new ArrayList<>();

    // 获取最新列表
    public void requestRefShop() {
        String url = AppConfig.getProjectTeamList;
        Map<String, Object> settings = new HashMap<>();
        // Always asks for the first page of 10 for the current tab.
        settings.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        settings.put("page", "1");
        settings.put("pageNumber", "10");
        settings.put("status", type);
        ApiClient.requestNetHandle(this, url, "", settings, new ResultListener() {
            @Override
            public void onSuccess(String result, String msg) {

                // The raw result text is parsed into a TeamListInfo. A null parse falls through to
                // the empty view below.
                TeamListInfo teamListInfo = JSON.parseObject(result, TeamListInfo.class);

                if (teamListInfo != null) {
                    List<TeamInfo> teamInfos2 = teamListInfo.getList();

                    // Only a non-empty answer replaces the list. When the answer is empty, the old
                    // rows stay in teamInfos while the empty view covers them.
                    if (teamInfos2 != null && teamInfos2.size() > 0) {

                        // The list is cleared and refilled in place rather than replaced, because
                        // the adapter keeps a reference to this same list object.
                        teamInfos.clear();
                        teamInfos.addAll(teamInfos2);
                        collaborativeManagementAdapter.notifyDataSetChanged();//更新Adapter
                        // Reset so that the next load-more asks for page 2.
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
                // The header is stopped on every success path here, and in onFailure, so the
                // spinner never stays on.
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailure(String msg) {
                // A failed refresh shows the empty view plus a toast with the server or network
                // message.
                ll_nulldata.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
                Toasts.showTips(CollaborativeManagementActivity.this, R.drawable.tips_error, msg);
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailurePwd(String error) {

            }
        });
    }

    // 获取更多
    public void requestLoadShop() {
        // The page is raised before the request. For example, page 1 asks for 2. If page 2 comes
        // back empty, page drops back to 1, so the next attempt asks for 2 again.
        page = page + 1;
        String url = AppConfig.getProjectTeamList;
        Map<String, Object> settings = new HashMap<>();
        settings.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        settings.put("page", page);
        settings.put("pageNumber", "10");
        settings.put("status", type);
        // Records the tab at request time, so the answer can be compared with the tab shown when
        // it arrives.
        final String status = type;
        ApiClient.requestNetHandle(this, url, "", settings, new ResultListener() {
            @Override
            public void onSuccess(String result, String msg) {
                // A page of a tab left meanwhile is not added to the new tab's list.
                if (!status.equals(type)) {
                    // The footer is still stopped even though the page is dropped, so the loading
                    // indicator does not hang.
                    mRefreshLayout.endLoadingMore();
                    return;
                }
                TeamListInfo teamListInfo = JSON.parseObject(result, TeamListInfo.class);

                if (teamListInfo != null) {
                    List<TeamInfo> teamInfos2 = teamListInfo.getList();

                    if (teamInfos2 != null && teamInfos2.size() > 0) {

                        // Appended after the existing rows, unlike a refresh, which clears first.
                        teamInfos.addAll(teamInfos2);
                        collaborativeManagementAdapter.notifyDataSetChanged();//更新Adapter
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        // An empty page means there is nothing further, so the counter returns to
                        // the last page that held data.
                        page--;
                    }

                } else {
                    page--;
                }
                // Stops the load-more footer on every path that reaches it.
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailure(String msg) {
                Toasts.showTips(CollaborativeManagementActivity.this, R.drawable.tips_error, msg);
                // Undoes the increment so the same page is requested on the next scroll.
                page--;
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailurePwd(String error) {

            }
        });
    }
}
