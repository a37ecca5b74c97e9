/*
 * Lists the current user's projects, fetched from request_userProject, in a pull-to-refresh
 * RecyclerView. Loading starts from initView: beginRefreshing calls back into
 * onBGARefreshLayoutBeginRefreshing, which runs request, so initData has nothing to do. The
 * response is parsed into gcNameInfos, the list the adapter was built on. The adapter also
 * receives the tag value passed in by the launching intent.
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
import com.cyrivex.gczs.adapter.GCNameTypeAdapter;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.GCNameInfo;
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
 * 工程名称分类
 */
public class GCNameTypeActivity extends BasesActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private TextView tv_title;

    private RecyclerView recycler_view;

    private LinearLayout ll_back;
    private BGARefreshLayout mRefreshLayout;
    /**
     * Taken from the intent extras, 0 when absent, and passed unchanged to the adapter.
     */
    private int tag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcnametype);
        if (getIntent().getExtras() != null) {
            tag = getIntent().getExtras().getInt("tag");
        }
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("工程名称分类");
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        mRefreshLayout.setDelegate(this);
        // The adapter holds gcNameInfos itself, so request refills that same list in place instead
        // of replacing it.
        gcNameTypeAdapter = new GCNameTypeAdapter(this, gcNameInfos, tag);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(gcNameTypeAdapter);
        recycler_view.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));

        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.colorPrimary);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        // Starts the first load. It must come after setDelegate, or the refresh would never reach
        // request.
        mRefreshLayout.beginRefreshing();
    }

    private GCNameTypeAdapter gcNameTypeAdapter;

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
        }
    }

    List<GCNameInfo> gcNameInfos = new ArrayList<>();

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        request();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false means there is no load-more step; all projects come from the single
        // request.
        return false;
    }


    /**
     * userId	String	是	判断用户一个标识
     */
    public void request() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId()); //String	是	判断用户一个标识


        ApiClient.requestNetHandle(GCNameTypeActivity.this, AppConfig.request_userProject, "", map, new ResultListener() {
            @Override
            public void onFailurePwd(String msg) {

            }

            @Override
            public void onSuccess(String json, String message) {
                // A null or empty result keeps the items already shown.
                List<GCNameInfo> list = JSON.parseArray(json, GCNameInfo.class);
                if (list != null && list.size() > 0) {
                    gcNameInfos.clear();
                    gcNameInfos.addAll(list);
                    gcNameTypeAdapter.notifyDataSetChanged();
                }
                // Refreshing is ended on both success and failure so that the indicator stops.
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailure(String msg) {
                mRefreshLayout.endRefreshing();
                Toasts.showTips(GCNameTypeActivity.this, R.drawable.tips_error, msg);
            }
        });


    }

}
