/*
 * Shows the signed-in user's quality supervision records in a pull-to-refresh list backed by one
 * server list request. Opening the screen starts a refresh, which the refresh layout reports back
 * through the delegate callback to requestRefShop; that replaces the list contents and resets page
 * to 1. Pulling up past a full first batch calls requestLoadShop, which advances page, appends the
 * next batch and steps page back when nothing arrives or the call fails. Both requests change the
 * same list the adapter was built on and then notify the adapter.
 */
package com.cyrivex.gczs.activity;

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
import com.cyrivex.gczs.adapter.RWListAdapter;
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
 * Registers itself as delegate of its single refresh layout, so pull-down and pull-up gestures
 * arrive as the two BGA callbacks below.
 */
public class QualitySupervisionJDYActivity extends BasesActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private LinearLayout ll_back, ll_soso;
    private TextView tv_title;

    private RecyclerView recycler_view;
    private BGARefreshLayout mRefreshLayout;
    private RWListAdapter qualitySupervisionAdapter;

    /**
     * Number of the last page appended: reset to 1 after a non-empty refresh, raised before each
     * load-more request and lowered again when that request brings no rows.
     */
    int page = 1;
    /**
     * The adapter is given this list object in initView, so the requests change it in place with
     * clear and addAll and then call notifyDataSetChanged.
     */
    List<QualitySupervisionInfo> qualitySupervisionInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initEvent, because initEvent attaches click listeners to rows
        // that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_zhiliangjiandu_guanli);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        ll_soso = (LinearLayout) findViewById(R.id.ll_soso);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("质量监督");

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        // The delegate is set before beginRefreshing further down, so the refresh started there
        // reaches onBGARefreshLayoutBeginRefreshing and fetches the first page.
        mRefreshLayout.setDelegate(this);
        qualitySupervisionAdapter = new RWListAdapter(this, qualitySupervisionInfos);
        qualitySupervisionAdapter.setisShow(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(qualitySupervisionAdapter);
        recycler_view.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));
        BGAMoocStyleRefreshViewHolder bgaMoocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        bgaMoocStyleRefreshViewHolder.setUltimateColor(R.color.colorPrimary);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        // Starts the first load as soon as the screen is built, through the refresh callback
        // rather than a direct request call.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        ll_soso.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        requestRefShop();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines the load-more gesture, so a list holding fewer than 10 rows is
        // treated as complete; with 7 rows nothing is requested, with 10 rows requestLoadShop asks
        // for page 2.
        if (qualitySupervisionInfos == null || qualitySupervisionInfos.size() < 10) return false;
        requestLoadShop();
        return true;
    }


    /**
     * Sends only the userId and, on a non-empty result, swaps the whole list in; an empty list
     * hides the refresh layout, and a null parse result leaves visibility as it was.
     */
    public void requestRefShop() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(this, AppConfig.request_zhiliangjiance_list, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                final QualitySupervisionListInfo qualitySupervisionListInfo = JSON.parseObject(json, QualitySupervisionListInfo.class);
                if (null != qualitySupervisionListInfo) {
                    List<QualitySupervisionInfo> qualitySupervisionInfo = qualitySupervisionListInfo.getList();
                    if (qualitySupervisionInfo != null && qualitySupervisionInfo.size() > 0) {
                        // Clearing first makes a refresh replace the rows instead of appending a
                        // second copy of them.
                        qualitySupervisionInfos.clear();
                        qualitySupervisionInfos.addAll(qualitySupervisionInfo);
                        qualitySupervisionAdapter.notifyDataSetChanged();
                        page = 1;
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        mRefreshLayout.setVisibility(View.GONE);
                    }
                }
                // Called outside the null check so the refresh header stops on every success path.
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailurePwd(String msg) {
            }

            @Override
            public void onFailure(String error) {
                // A failed refresh hides the list and shows the error text as a tip.
                mRefreshLayout.setVisibility(View.GONE);
                Toasts.showTips(QualitySupervisionJDYActivity.this, R.drawable.tips_error, error);
                mRefreshLayout.endRefreshing();
            }
        });
    }

    public void requestLoadShop() {
        // Raised before the request so it asks for the next page; for example after a refresh page
        // goes from 1 to 2, and the rollbacks below bring it back to 1 so the next attempt asks
        // for page 2 again.
        page++;
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        map.put("page", page);
        // Batch size 10 matches the threshold in onBGARefreshLayoutBeginLoadingMore.
        map.put("pageNumber", "10");
        ApiClient.requestNetHandle(this, AppConfig.request_zhiliangjiance_list, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                QualitySupervisionListInfo qualitySupervisionListInfo = JSON.parseObject(json, QualitySupervisionListInfo.class);
                if (null != qualitySupervisionListInfo) {
                    List<QualitySupervisionInfo> qualitySupervisionInfo = qualitySupervisionListInfo.getList();
                    if (qualitySupervisionInfo != null && qualitySupervisionInfo.size() > 0) {
                        qualitySupervisionInfos.addAll(qualitySupervisionInfo);
                        qualitySupervisionAdapter.notifyDataSetChanged();
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        // An empty batch undoes the increment so page keeps pointing at the last
                        // page actually appended.
                        page--;
                    }
                } else {
                    page--;
                }
                // Stops the load-more footer whether or not rows were added.
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailurePwd(String msg) {
            }

            @Override
            public void onFailure(String error) {
                Toasts.showTips(QualitySupervisionJDYActivity.this, R.drawable.tips_error, error);
                // Undoes the increment on failure, so the next pull-up asks for the same page.
                page--;
                mRefreshLayout.endLoadingMore();
            }
        });
    }

}
