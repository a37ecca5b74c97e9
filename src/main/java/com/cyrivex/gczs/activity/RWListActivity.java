/*
 * Shows two task lists on switchable tabs: tab 0 holds engineering data tasks and tab 1 holds team
 * tasks, each fetched from its own server list request. Each tab owns a refresh layout, adapter,
 * backing list and page counter, and both layouts use this activity as delegate, so pull-down is
 * routed by which layout asked while pull-up is routed by tag, the tab currently shown. The two
 * tab buttons set tag, swap the visible containers and reload that tab. An "onRef" broadcast,
 * registered in onCreate and unregistered in onDestroy, refreshes whichever tab is shown. A
 * refresh asks for page 1 and replaces the list; load-more raises the counter, appends, and steps
 * it back when no rows arrive or the call fails.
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
import com.cyrivex.gczs.adapter.MyCloudDataAdapter;
import com.cyrivex.gczs.adapter.MyCollaborativeManagementAdapter;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.EngineeringDataInfo;
import com.cyrivex.gczs.entity.EngineeringDataListInfo;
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
 * One instance serves as delegate for both refresh layouts, so every callback has to work out
 * which tab it belongs to.
 */
public class RWListActivity extends BasesActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private LinearLayout ll_back, ll_nulldata, ll_01, ll_02, ll_nulldata2;
    private TextView tv_title, tv_yiwancheng, tv_weiwancheng;

    private BGARefreshLayout mRefreshLayout, mRefreshLayout2;
    private RecyclerView recycler_view, recycler_view2;
    private MyCloudDataAdapter cloudDataAdapter;
    private MyCollaborativeManagementAdapter collaborativeManagementAdapter2;

    /**
     * Shown tab: 0 for the engineering data tab with mRefreshLayout, 1 for the team tab with
     * mRefreshLayout2; starts at 0 and is changed only by the tab clicks.
     */
    private int tag = 0;

    /**
     * An "onRef" broadcast restarts the refresh on the shown tab's layout.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("onRef")) {
                (tag == 0 ? mRefreshLayout : mRefreshLayout2).beginRefreshing();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_rwlist);
        initView();
        initData();
        initEvent();
        // Registered after initView, so both refresh layouts are already looked up when a
        // broadcast arrives.
        registerBoradcastReceiver();
    }

    /**
     * Listens only for the "onRef" action, which the receiver above checks again before acting.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("onRef");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate; unregistering a receiver
        // that was never registered would throw IllegalArgumentException.
        super.onDestroy();
        //注销广播
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void initView() {
        ll_01 = (LinearLayout) findViewById(R.id.ll_01);
        ll_02 = (LinearLayout) findViewById(R.id.ll_02);
        tv_yiwancheng = (TextView) findViewById(R.id.tv_yiwancheng);
        tv_weiwancheng = (TextView) findViewById(R.id.tv_weiwancheng);
        ll_nulldata = (LinearLayout) findViewById(R.id.ll_nulldata);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的任务");

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        mRefreshLayout.setDelegate(this);
        // engineeringDataInfos is declared further down, but as an initialized instance field it
        // already exists when onCreate runs, so the adapter gets the same list the requests later
        // fill.
        cloudDataAdapter = new MyCloudDataAdapter(this, engineeringDataInfos);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(cloudDataAdapter);
        recycler_view.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));
        BGAMoocStyleRefreshViewHolder bgaMoocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        bgaMoocStyleRefreshViewHolder.setUltimateColor(R.color.colorPrimary);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        // Starts the first tab's initial load through onBGARefreshLayoutBeginRefreshing; initView2
        // below does the same for the second tab, so both lists are fetched when the screen opens.
        mRefreshLayout.beginRefreshing();
        initView2();
    }

    public void initView2() {
        ll_nulldata2 = (LinearLayout) findViewById(R.id.ll_nulldata2);
        recycler_view2 = (RecyclerView) findViewById(R.id.recycler_view2);
        mRefreshLayout2 = (BGARefreshLayout) findViewById(R.id.mRefreshLayout2);
        // The second layout gets the same delegate, which tells the two apart by comparing the
        // layout passed in with mRefreshLayout2.
        mRefreshLayout2.setDelegate(this);
        collaborativeManagementAdapter2 = new MyCollaborativeManagementAdapter(this, teamInfos);
        recycler_view2.setLayoutManager(new LinearLayoutManager(this));
        recycler_view2.setAdapter(collaborativeManagementAdapter2);
        recycler_view2.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));
        BGAMoocStyleRefreshViewHolder bgaMoocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        bgaMoocStyleRefreshViewHolder.setUltimateColor(R.color.colorPrimary);
        mRefreshLayout2.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        mRefreshLayout2.beginRefreshing();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        tv_yiwancheng.setOnClickListener(this);
        tv_weiwancheng.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // Selecting the first tab highlights its button, greys the other, sets tag to 0 so
            // load-more and the broadcast target this tab, shows ll_01, and reloads it by calling
            // the request directly.
            case R.id.tv_weiwancheng:
                tv_weiwancheng.setBackgroundResource(R.drawable.border_blue);
                tv_weiwancheng.setTextColor(getResources().getColor(R.color.qianlan));
                tv_yiwancheng.setBackgroundResource(R.color.transparent);
                tv_yiwancheng.setTextColor(getResources().getColor(R.color.commontext_gray));
                tag = 0;
                ll_01.setVisibility(View.VISIBLE);
                ll_02.setVisibility(View.GONE);
                requestRefShop();
                break;
            // Mirror of the case above for the second tab: tag becomes 1, ll_02 is shown and the
            // team list is reloaded.
            case R.id.tv_yiwancheng:
                tv_yiwancheng.setBackgroundResource(R.drawable.border_blue);
                tv_yiwancheng.setTextColor(getResources().getColor(R.color.qianlan));
                tv_weiwancheng.setBackgroundResource(R.color.transparent);
                tv_weiwancheng.setTextColor(getResources().getColor(R.color.commontext_gray));
                tag = 1;
                ll_01.setVisibility(View.GONE);
                ll_02.setVisibility(View.VISIBLE);
                requestRefShop2();
                break;
            case R.id.tv_submit:
                startActivity(new Intent(this, NewReservationActivity.class));
                break;

        }
    }

    /**
     * Both layouts share this delegate; the layout that asked decides which list reloads.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        if (refreshLayout == mRefreshLayout2)
            requestRefShop2();
        else
            requestRefShop();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Load-more is refused while the shown tab holds fewer than 10 rows.
        if ((tag == 0 ? engineeringDataInfos : teamInfos).size() < 10) return false;
        // Pull-up is routed by tag, the shown tab, rather than by the layout argument.
        if (tag == 0)
            requestLoadShop();
        else
            requestLoadShop2();
        return true;
    }


    /**
     * Page counter for the team tab, kept separate from page so the two tabs paginate
     * independently.
     */
    int pages = 1;
    List<TeamInfo> teamInfos = new ArrayList<>();

    /**
     * Always asks for page 1 and, on a non-empty result, replaces the team list and resets pages;
     * an empty or null result shows the ll_nulldata2 placeholder instead of the list and leaves
     * pages unchanged.
     */
    public void requestRefShop2() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        map.put("page", "1");
        ApiClient.requestNetHandle(this, AppConfig.getProjectTeamTaskList, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                final TeamListInfo teamListInfo = JSON.parseObject(json, TeamListInfo.class);
                if (null != teamListInfo) {
                    List<TeamInfo> teamInfo = teamListInfo.getList();
                    if (teamInfo != null && teamInfo.size() > 0) {
                        // Clearing before addAll makes a refresh replace the rows rather than add
                        // duplicates of them.
                        teamInfos.clear();
                        teamInfos.addAll(teamInfo);
                        collaborativeManagementAdapter2.notifyDataSetChanged();
                        pages = 1;
                        ll_nulldata2.setVisibility(View.GONE);
                        mRefreshLayout2.setVisibility(View.VISIBLE);
                    } else {
                        ll_nulldata2.setVisibility(View.VISIBLE);
                        mRefreshLayout2.setVisibility(View.GONE);
                    }
                } else {
                    ll_nulldata2.setVisibility(View.VISIBLE);
                    mRefreshLayout2.setVisibility(View.GONE);
                }
                // Called on every success path, including the empty and null cases, so the header
                // always stops.
                mRefreshLayout2.endRefreshing();
            }

            @Override
            public void onFailurePwd(String msg) {
            }

            @Override
            public void onFailure(String error) {
                // A failed refresh shows the empty placeholder and the error tip, then stops the
                // header.
                ll_nulldata2.setVisibility(View.VISIBLE);
                mRefreshLayout2.setVisibility(View.GONE);
                Toasts.showTips(RWListActivity.this, R.drawable.tips_error, error);
                mRefreshLayout2.endRefreshing();
            }
        });
    }

    public void requestLoadShop2() {
        // Raised before the request so it asks for the next page: after a refresh pages goes from
        // 1 to 2; an empty batch or a failure steps it back to 1 so the next pull-up retries page
        // 2.
        pages++;
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        map.put("page", pages);
        ApiClient.requestNetHandle(this, AppConfig.getProjectTeamTaskList, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                final TeamListInfo teamListInfo = JSON.parseObject(json, TeamListInfo.class);
                if (null != teamListInfo) {
                    List<TeamInfo> teamInfo = teamListInfo.getList();
                    if (teamInfo != null && teamInfo.size() > 0) {
                        // Appends without clearing, so earlier pages stay in the list.
                        teamInfos.addAll(teamInfo);
                        collaborativeManagementAdapter2.notifyDataSetChanged();
                        mRefreshLayout2.setVisibility(View.VISIBLE);
                    } else {
                        // Undoes the increment when the batch is empty, keeping pages equal to the
                        // last page appended.
                        pages--;
                    }
                } else {
                    pages--;
                }
                // Stops the load-more footer on every success path.
                mRefreshLayout2.endLoadingMore();
            }

            @Override
            public void onFailurePwd(String msg) {
            }

            @Override
            public void onFailure(String error) {
                Toasts.showTips(RWListActivity.this, R.drawable.tips_error, error);
                // Rolls the counter back on failure so the same page is asked for again next time.
                pages--;
                mRefreshLayout2.endLoadingMore();
            }
        });
    }

    /**
     * Page counter for the engineering data tab, managed by requestRefShop and requestLoadShop.
     */
    int page = 1;
    /**
     * Backing list of the first tab's adapter; the requests change it only in place so the adapter
     * keeps seeing the same object.
     */
    List<EngineeringDataInfo> engineeringDataInfos = new ArrayList<>();

    /**
     * Same steps as requestRefShop2 but for the first tab, its list, adapter, placeholder and page
     * counter.
     */
    public void requestRefShop() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        map.put("page", "1");
        ApiClient.requestNetHandle(this, AppConfig.getProjectDataTaskList, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                final EngineeringDataListInfo engineeringDataListInfo = JSON.parseObject(json, EngineeringDataListInfo.class);
                if (null != engineeringDataListInfo) {
                    List<EngineeringDataInfo> engineeringDataInfo = engineeringDataListInfo.getList();
                    if (engineeringDataInfo != null && engineeringDataInfo.size() > 0) {
                        engineeringDataInfos.clear();
                        engineeringDataInfos.addAll(engineeringDataInfo);
                        cloudDataAdapter.notifyDataSetChanged();
                        // Reset only after a non-empty result, so an empty refresh leaves page at
                        // its previous value.
                        page = 1;
                        ll_nulldata.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        // An empty result swaps the list for the ll_nulldata placeholder.
                        ll_nulldata.setVisibility(View.VISIBLE);
                        mRefreshLayout.setVisibility(View.GONE);
                    }
                } else {
                    ll_nulldata.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                }
                // Stops the refresh header whether the result was empty, null or filled.
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailurePwd(String msg) {
            }

            @Override
            public void onFailure(String error) {
                // On failure the placeholder replaces the list before the error tip is shown.
                ll_nulldata.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
                Toasts.showTips(RWListActivity.this, R.drawable.tips_error, error);
                mRefreshLayout.endRefreshing();
            }
        });

    }

    public void requestLoadShop() {
        // Raised before the request; for example page 1 becomes 2, and the rollbacks below return
        // it to 1 if page 2 brings nothing or fails.
        page++;
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        map.put("page", page);
        ApiClient.requestNetHandle(this, AppConfig.getProjectDataTaskList, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                EngineeringDataListInfo engineeringDataListInfo = JSON.parseObject(json, EngineeringDataListInfo.class);
                if (null != engineeringDataListInfo) {
                    List<EngineeringDataInfo> engineeringDataInfo = engineeringDataListInfo.getList();
                    if (engineeringDataInfo != null && engineeringDataInfo.size() > 0) {
                        // Appends the new batch after the rows already shown.
                        engineeringDataInfos.addAll(engineeringDataInfo);
                        cloudDataAdapter.notifyDataSetChanged();
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        // An empty batch undoes the increment so the next pull-up asks for the
                        // same page.
                        page--;
                    }
                } else {
                    page--;
                }
                // Stops the load-more footer on every success path.
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailurePwd(String msg) {
            }

            @Override
            public void onFailure(String error) {
                Toasts.showTips(RWListActivity.this, R.drawable.tips_error, error);
                // Rolls back the increment on failure so the same page can be requested again.
                page--;
                mRefreshLayout.endLoadingMore();
            }
        });
    }

}
