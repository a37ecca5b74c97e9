/*
 * Lists quality-supervision entries for the signed-in user, filtered by a status chosen through
 * three tabs, with pull-down refresh and pull-up paging. Each tab sets the status value, restyles
 * the tabs and starts a refresh. The refresh layout's delegate callbacks then call requestRefShop,
 * which loads page 1 and replaces the list, or requestLoadShop, which loads the next page and
 * appends it. A broadcast with the action "onRefQualitySupervisionGR" also starts a refresh, so
 * other screens can make this list reload; the receiver is registered in onCreate and unregistered
 * in onDestroy.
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
import com.cyrivex.gczs.adapter.QualitySupervisionAdapter;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.QualitySupervisionInfo;
import com.cyrivex.gczs.entity.QualitySupervisionListInfo;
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
 * 功能描述:质量监督-工人
 */
public class QualitySupervisionGRActivity extends BasesActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private LinearLayout ll_nulldata;
    private TextView tv_submit;
    private TextView tv_yitongguo;
    private TextView tv_daishenhe;
    private TextView tv_weitongguo;
    private LinearLayout ll_soso;
    private LinearLayout ll_back;
    private TextView tv_title;
    private RecyclerView recycler_view;
    /**
     * Last page loaded: reset to 1 by a non-empty refresh, and raised by load-more but rolled back
     * when that load returns nothing or fails.
     */
    int page = 1;
    /**
     * Shared with the adapter by reference, so it is changed in place with clear/addAll; the
     * adapter shows changes only after notifyDataSetChanged.
     */
    List<QualitySupervisionInfo> qualitySupervisionInfos = new ArrayList<>();
    private QualitySupervisionAdapter qualitySupervisionAdapter;
    private BGARefreshLayout mRefreshLayout;
    /**
     * Status filter sent with every list request. It starts as "0", the same value the
     * tv_daishenhe tab sets, so the first refresh from initView uses that status; onClick switches
     * it among "0", "1" and "2".
     */
    private String type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_zhiliangjiandu_gongren);

        // initData and initEvent use views found in initView, so this order must be kept.
        initView();
        initData();
        initEvent();

        // Registered after initView so that mRefreshLayout exists before any broadcast can call
        // beginRefreshing on it.
        registerBoradcastReceiver();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action. It goes through beginRefreshing rather than
            // calling requestRefShop directly, so the indicator shows and the delegate sends the
            // request.
            if (intent.getAction().equals("onRefQualitySupervisionGR")) {
                mRefreshLayout.beginRefreshing();
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("onRefQualitySupervisionGR");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; a receiver still registered when the activity
        // is destroyed leaks the activity.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void initView() {
        ll_nulldata = (LinearLayout) findViewById(R.id.ll_nulldata);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setText("新建");
        tv_yitongguo = (TextView) findViewById(R.id.tv_yitongguo);
        tv_daishenhe = (TextView) findViewById(R.id.tv_daishenhe);
        tv_weitongguo = (TextView) findViewById(R.id.tv_weitongguo);
        ll_soso = (LinearLayout) findViewById(R.id.ll_soso);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("工程验收");
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        // The delegate is set before beginRefreshing at the end of initView so that the initial
        // refresh reaches requestRefShop.
        mRefreshLayout.setDelegate(this);

        qualitySupervisionAdapter = new QualitySupervisionAdapter(this, qualitySupervisionInfos);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(qualitySupervisionAdapter);
        recycler_view.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));


        new BGAMoocStyleRefreshViewHolder(this, true).setUltimateColor(R.color.colorPrimary);

        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));

        // Starts the first load, using the initial type of "0".
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void initData() {

        // Users whose role is "1" get no create button. Every other role sees it, and so does a
        // null role, because "1".equals(null) is false.
        if ("1".equals(AppContext.getInstance().getUserInfo().getUserRole())) {
            tv_submit.setVisibility(View.GONE);
        } else {
            tv_submit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        ll_soso.setOnClickListener(this);
        tv_yitongguo.setOnClickListener(this);
        tv_daishenhe.setOnClickListener(this);
        tv_weitongguo.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_back: {
                finish();
            }
            break;

            case R.id.tv_submit: {
                // Opens the creation screen; the list here reloads only when a refresh is started
                // again, for example by the broadcast.
                startActivity(new Intent(QualitySupervisionGRActivity.this, NewReservationActivity.class));
            }
            break;

            case R.id.ll_soso: {
                startActivity(new Intent(QualitySupervisionGRActivity.this, SosoYuYueAcitivty.class));
            }
            break;

            // Each tab sets type before beginRefreshing so the request it starts carries the new
            // status. The pressed tab gets the blue border and accent colour while the other two
            // turn transparent and gray. This tab sets adapter tag 0.
            case R.id.tv_daishenhe: {
                type = "0";
                qualitySupervisionAdapter.setTag(0);
                tv_daishenhe.setBackgroundResource(R.drawable.border_blue);
                tv_daishenhe.setTextColor(getResources().getColor(R.color.qianlan));
                tv_yitongguo.setBackgroundResource(R.color.transparent);
                tv_yitongguo.setTextColor(getResources().getColor(R.color.commontext_gray));
                tv_weitongguo.setBackgroundResource(R.color.transparent);
                tv_weitongguo.setTextColor(getResources().getColor(R.color.commontext_gray));
                mRefreshLayout.beginRefreshing();
            }
            break;

            // Status "1" with adapter tag 1; otherwise the same steps as the tv_daishenhe tab.
            case R.id.tv_yitongguo: {
                qualitySupervisionAdapter.setTag(1);
                type = "1";
                tv_daishenhe.setBackgroundResource(R.color.transparent);
                tv_daishenhe.setTextColor(getResources().getColor(R.color.commontext_gray));
                tv_yitongguo.setBackgroundResource(R.drawable.border_blue);
                tv_yitongguo.setTextColor(getResources().getColor(R.color.qianlan));
                tv_weitongguo.setBackgroundResource(R.color.transparent);
                tv_weitongguo.setTextColor(getResources().getColor(R.color.commontext_gray));
                mRefreshLayout.beginRefreshing();
            }
            break;

            // Status "2". It sets adapter tag 1, the same tag as the tv_yitongguo tab, so the
            // adapter gets the same tag for both lists.
            case R.id.tv_weitongguo: {
                type = "2";
                qualitySupervisionAdapter.setTag(1);
                tv_daishenhe.setBackgroundResource(R.color.transparent);
                tv_daishenhe.setTextColor(getResources().getColor(R.color.commontext_gray));

                tv_yitongguo.setBackgroundResource(R.color.transparent);
                tv_yitongguo.setTextColor(getResources().getColor(R.color.commontext_gray));
                tv_weitongguo.setBackgroundResource(R.drawable.border_blue);
                tv_weitongguo.setTextColor(getResources().getColor(R.color.qianlan));
                mRefreshLayout.beginRefreshing();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        requestRefShop();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Load-more runs only once at least one full page of 10 is listed; e.g. 7 entries return
        // false and send no request. The check uses the total count, so 13 entries still trigger a
        // request, and an empty reply just rolls page back.
        if (qualitySupervisionInfos != null && qualitySupervisionInfos.size() >= 10) {
            requestLoadShop();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requests page 1 of the current status with page size 10. Only a non-empty reply replaces the
     * list and resets page; an empty, unparsable or failed reply keeps the old entries but hides
     * them behind the empty-data view.
     */
    public void requestRefShop() {

        Map<String, Object> map = new HashMap<>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        // type is read when the map is built, so a tab pressed later affects only the requests
        // made after it.
        map.put("status", type);
        map.put("page", "1");
        map.put("pageNumber", "10");
        ApiClient.requestNetHandle(this, AppConfig.request_zhiliangjiance_list, "", map, new ResultListener() {
            @Override
            public void onSuccess(String retObj, String resultMsg) {

                QualitySupervisionListInfo qualitySupervisionListInfo = JSON.parseObject(retObj, QualitySupervisionListInfo.class);
                if (qualitySupervisionListInfo != null) {
                    List<QualitySupervisionInfo> qualitySupervisionInfo = qualitySupervisionListInfo.getList();
                    if (qualitySupervisionInfo != null && qualitySupervisionInfo.size() > 0) {
                        qualitySupervisionInfos.clear();
                        qualitySupervisionInfos.addAll(qualitySupervisionInfo);
                        qualitySupervisionAdapter.notifyDataSetChanged();
                        // Resets paging so that the next load-more asks for page 2 of the same
                        // status.
                        page = 1;
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        ll_nulldata.setVisibility(View.GONE);
                    } else {
                        mRefreshLayout.setVisibility(View.GONE);
                        ll_nulldata.setVisibility(View.VISIBLE);
                    }
                } else {
                    mRefreshLayout.setVisibility(View.GONE);
                    ll_nulldata.setVisibility(View.VISIBLE);
                }
                // Reached from both success branches, so the refresh indicator stops whatever the
                // reply held.
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailure(String msg) {
                mRefreshLayout.setVisibility(View.GONE);
                ll_nulldata.setVisibility(View.VISIBLE);
                Toasts.showTips(QualitySupervisionGRActivity.this, R.drawable.tips_error, msg);
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailurePwd(String statu) {


            }
        });
    }

    /**
     * 上拉加载
     */
    public void requestLoadShop() {
        // Incremented before the request so that it carries the page being asked for; e.g. page 1
        // becomes 2 and page 2 is requested. An empty or failed reply decrements it back to 1, so
        // the next pull retries page 2.
        page++;
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        map.put("status", type);
        // Sent as an Integer here, while refresh sends the string "1"; the map takes Object
        // values, so both fit.
        map.put("page", page);
        map.put("pageNumber", "10");
        ApiClient.requestNetHandle(this, AppConfig.request_zhiliangjiance_list, "", map, new ResultListener() {
            @Override
            public void onSuccess(String retObj, String resultMsg) {
                QualitySupervisionListInfo qualitySupervisionListInfo = JSON.parseObject(retObj, QualitySupervisionListInfo.class);
                if (qualitySupervisionListInfo != null) {
                    List<QualitySupervisionInfo> qualitySupervisionInfo = qualitySupervisionListInfo.getList();
                    if (qualitySupervisionInfo != null && qualitySupervisionInfo.size() > 0) {
                        // Appends after the existing entries; entries repeated across pages are
                        // not filtered out.
                        qualitySupervisionInfos.addAll(qualitySupervisionInfo);
                        qualitySupervisionAdapter.notifyDataSetChanged();
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        // The page came back empty, so page falls back to the last page that did
                        // load.
                        page--;
                    }
                } else {
                    // The reply did not parse into a list object, so page is rolled back as for an
                    // empty page.
                    page--;
                }
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailure(String msg) {
                Toasts.showTips(QualitySupervisionGRActivity.this, R.drawable.tips_error, msg);
                page--;
                // Ends the load-more indicator after a failure as well, so that another pull can
                // start a new request.
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailurePwd(String statu) {


            }
        });
    }

}
