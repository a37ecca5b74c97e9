/*
 * Shows the results of a search: the criteria arrive as string extras and are sent to
 * AppConfig.getProjectTeamList, ten records per page. The TeamInfo records that come back fill a
 * RecyclerView through CollaborativeManagementAdapter. A pull-down refresh reloads page 1 and
 * replaces the list, and so does the automatic beginRefreshing call in initView. A pull-up appends
 * the next page. Both request paths share the teamInfos list and the page counter. An "onRef"
 * broadcast, which SubmitProcessingRecordActivity sends after a report is handled, starts a new
 * refresh while this screen is alive.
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
 * 搜索结果定义
 */
public class SosoYuYueResultAcitivty extends BasesActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private LinearLayout ll_back;
    private TextView tv_title;
    private BGARefreshLayout mRefreshLayout;
    private RecyclerView recycler_view;
    private CollaborativeManagementAdapter collaborativeManagementAdapter;
    private LinearLayout ll_nulldata;
    private String projectName;//工程名称
    private String stageId;//施工阶段 id
    private String spUserId;//项目经理userId
    private String collectTime;//备案时间
    private String contactsName;//联系人姓名
    private String contactsPhone;//联系人电话
    private String endTime;//开工结束时间
    private String zhucheNum;//注册编号
    private String projectNum;//项目编号
    private String renyuan;//被授权人

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sosoyuyue_result);
        // Without extras every criterion stays null, and the nulls are still put into the request
        // maps.
        if (getIntent().getExtras() != null) {
            projectName = getIntent().getExtras().getString("projectName");//工程名称
            stageId = getIntent().getExtras().getString("stageId");//施工阶段 id
            spUserId = getIntent().getExtras().getString("spUserId");//项目经理userId
            collectTime = getIntent().getExtras().getString("collectTime");//备案时间
            contactsName = getIntent().getExtras().getString("contactsName");//联系人姓名
            contactsPhone = getIntent().getExtras().getString("contactsPhone");//联系人电话
            endTime = getIntent().getExtras().getString("endTime");//开工结束时间
            zhucheNum = getIntent().getExtras().getString("zhucheNum");//注册编号
            projectNum = getIntent().getExtras().getString("projectNum");//项目编号
            renyuan = getIntent().getExtras().getString("renyuan");//被授权人
        }
        // Order matters: initView wires the refresh layout and starts the first load, and
        // initEvent needs ll_back from initView. The receiver is registered last, once
        // mRefreshLayout exists for onReceive to use.
        initView();
        initData();
        initEvent();
        registerBoradcastReceiver();
    }

    /**
     * Listens for the "onRef" action; registered here from onCreate and unregistered in onDestroy,
     * so the pair stays balanced over the activity's life.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("onRef");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Turning the broadcast into beginRefreshing goes through the same delegate path as a user
     * pull, so requestRefShop runs and the list is rebuilt from page 1.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onRef")) {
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

        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("查询结果");

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        // The delegate is set before beginRefreshing below so that the first refresh reaches
        // onBGARefreshLayoutBeginRefreshing.
        mRefreshLayout.setDelegate(this);
        // teamInfos already exists here through its field initializer. This same instance is later
        // changed in place with clear and addAll before each notifyDataSetChanged, rather than
        // being replaced.
        collaborativeManagementAdapter = new CollaborativeManagementAdapter(SosoYuYueResultAcitivty.this, teamInfos);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(collaborativeManagementAdapter);
        recycler_view.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));
        BGAMoocStyleRefreshViewHolder bgaMoocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        bgaMoocStyleRefreshViewHolder.setUltimateColor(R.color.colorPrimary);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(SosoYuYueResultAcitivty.this, true));

        // Starts the first load as soon as the screen is built; the layout calls back into
        // onBGARefreshLayoutBeginRefreshing, which sends the page-1 request.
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
            case R.id.tv_submit:
                startActivity(new Intent(SosoYuYueResultAcitivty.this, NewReservationActivity.class));
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        requestRefShop();
    }

    /**
     * Returning false tells the layout there is nothing more to load. Ten matches the pageNumber
     * sent per request, so a first page of 7 records means no page-2 request. The check uses the
     * total held, so with 12 held (10 + 2) page 3 is still requested.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (teamInfos != null && teamInfos.size() >= 10) {
            requestLoadShop();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Last page number added to teamInfos. A refresh resets it to 1 and a load-more moves it
     * forward, stepping back when that page brings nothing.
     */
    int page = 1;

    /**
     * Loads page 1 for the current criteria and replaces the whole list; "beginTime" is filled
     * from collectTime and "userName" from renyuan.
     */
    public void requestRefShop() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());//用户ID
        map.put("page", "1");
        map.put("pageNumber", "10");
        map.put("projectName", projectName);//工程名称
        map.put("beginTime", collectTime);//备案时间
        map.put("endTime", endTime);//开工结束时间
        map.put("stageId", stageId);//施工阶段 id
        map.put("projectNum", projectNum);//项目编号
        map.put("userName", renyuan);//被授权人
        map.put("spUserId", spUserId);//监管人员
        ApiClient.requestNetHandle(SosoYuYueResultAcitivty.this, AppConfig.getProjectTeamList, "", map,
                new ResultListener() {
                    @Override
                    public void onSuccess(String object, String message) {
                        TeamListInfo teamListInfo = JSON.parseObject(object, TeamListInfo.class);
                        // A null parse, an empty list and a failed request all show the empty-data
                        // view and hide the refresh layout instead of the list.
                        if (teamListInfo != null) {
                            List<TeamInfo> teamInfoList = teamListInfo.getList();
                            if (teamInfoList != null && teamInfoList.size() > 0) {
                                // The shared list is cleared and refilled in place. Only this
                                // branch resets page to 1, so the next load-more continues from
                                // page 2.
                                teamInfos.clear();
                                teamInfos.addAll(teamInfoList);
                                collaborativeManagementAdapter.notifyDataSetChanged();
                                page = 1;
                                mRefreshLayout.setVisibility(View.VISIBLE);
                                ll_nulldata.setVisibility(View.GONE);
                            } else {
                                ll_nulldata.setVisibility(View.VISIBLE);
                                mRefreshLayout.setVisibility(View.GONE);
                            }
                        } else {
                            ll_nulldata.setVisibility(View.VISIBLE);
                            mRefreshLayout.setVisibility(View.GONE);
                        }
                        // endRefreshing runs on every success branch and on failure, so the
                        // refresh indicator stops whatever the result.
                        mRefreshLayout.endRefreshing();
                    }

                    @Override
                    public void onFailure(String message) {
                        ll_nulldata.setVisibility(View.VISIBLE);
                        mRefreshLayout.setVisibility(View.GONE);
                        Toasts.showTips(SosoYuYueResultAcitivty.this, R.drawable.tips_error, message);
                        mRefreshLayout.endRefreshing();
                    }

                    @Override
                    public void onFailurePwd(String message) {

                    }
                });
    }

    /**
     * page is advanced before the map is built, so the request asks for the next page; with page 1
     * loaded it asks for page 2.
     */
    public void requestLoadShop() {
        page = page + 1;

        Map<String, Object> map = new HashMap<>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());//用户ID
        map.put("page", page);
        map.put("pageNumber", "10");
        map.put("projectName", projectName);//工程名称
        map.put("beginTime", collectTime);//备案时间
        map.put("endTime", endTime);//开工结束时间
        map.put("stageId", stageId);//施工阶段 id
        map.put("projectNum", projectNum);//项目编号
        map.put("userName", renyuan);//被授权人
        map.put("spUserId", spUserId);//监管人员
        ApiClient.requestNetHandle(SosoYuYueResultAcitivty.this, AppConfig.getProjectTeamList, "", map,
                new ResultListener() {
                    @Override
                    public void onSuccess(String object, String message) {
                        TeamListInfo teamListInfo = JSON.parseObject(object, TeamListInfo.class);
                        if (teamListInfo != null) {
                            List<TeamInfo> teamInfoList = teamListInfo.getList();
                            if (teamInfoList != null && teamInfoList.size() > 0) {
                                // New records are appended after those already shown, keeping
                                // earlier pages in place.
                                teamInfos.addAll(teamInfoList);
                                collaborativeManagementAdapter.notifyDataSetChanged();
                                mRefreshLayout.setVisibility(View.VISIBLE);
                            } else {
                                // The counter rolls back when the page brings no records, so the
                                // next load-more asks for the same page again instead of skipping
                                // it; e.g. 3 goes back to 2.
                                page = page - 1;
                            }
                        } else {
                            page = page - 1;
                        }
                        mRefreshLayout.endLoadingMore();
                    }

                    @Override
                    public void onFailure(String message) {
                        Toasts.showTips(SosoYuYueResultAcitivty.this, R.drawable.tips_error, message);
                        // A failed request also rolls page back. endLoadingMore is called on every
                        // path so the load-more footer stops.
                        page = page - 1;
                        mRefreshLayout.endLoadingMore();
                    }

                    @Override
                    public void onFailurePwd(String message) {

                    }
                });
    }

    List<TeamInfo> teamInfos = new ArrayList<>();

}
