/*
 * Loads item types from request_getItemIndex into a pull-to-refresh list for the user to pick
 * from. The flow starts in initView, where beginRefreshing calls
 * onBGARefreshLayoutBeginRefreshing, which runs request. A non-empty parsed array replaces the
 * contents of proTypeInfos, the list shared with ProTypeAdapter. The refresh indicator is ended
 * whether the request succeeds or fails.
 */
package com.cyrivex.gczs.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.adapter.ProTypeAdapter;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.ProTypeInfo;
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
 * 检测类型: the item types of AppConfig.request_getItemIndex. A tap answers SeachTestReportActivity
 * with the "SeachProType" broadcast (see ProTypeAdapter) and closes.
 */
public class ProTypeActivity extends BasesActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private TextView tv_title;

    private RecyclerView recycler_view;

    private LinearLayout ll_back;
    private BGARefreshLayout mRefreshLayout;

    private ProTypeAdapter proTypeAdapter;
    /**
     * This is the list object ProTypeAdapter was built with. request edits it in place rather than
     * assigning a new list, so the adapter keeps seeing its contents.
     */
    List<ProTypeInfo> proTypeInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pro_type);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("检测类型");
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        mRefreshLayout.setDelegate(this);
        proTypeAdapter = new ProTypeAdapter(this, proTypeInfos);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(proTypeAdapter);
        // The ImageLoader singleton is handed to an AutoLoadScrollListener attached to this list's
        // scrolling.
        recycler_view.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        // This starts the first load. Without it the list would stay empty until the user pulled
        // down.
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
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        request();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines loading more, so every item type arrives in the single request.
        return false;
    }

    /**
     * 获取物料分类: data is an array [{"itemId","itemName"}]
     */
    public void request() {
        Map<String, Object> map = new HashMap<>();
        // Only the signed-in user's id from AppContext is sent.
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());

        ApiClient.requestNetHandle(ProTypeActivity.this, AppConfig.request_getItemIndex, "", map, new ResultListener() {
            @Override
            public void onFailurePwd(String msg) {

            }

            @Override
            public void onSuccess(String json, String msg) {
                List<ProTypeInfo> list = JSON.parseArray(json, ProTypeInfo.class);
                // A null or empty array keeps the current entries. For example, a refresh that
                // returns [] leaves the earlier types listed.
                if (list != null && list.size() > 0) {
                    proTypeInfos.clear();
                    proTypeInfos.addAll(list);
                    proTypeAdapter.notifyDataSetChanged();
                }
                // Closing the header here and in onFailure means it never stays open after a
                // reply. On failure, the server's message is also shown as a tip.
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailure(String msg) {
                mRefreshLayout.endRefreshing();
                Toasts.showTips(ProTypeActivity.this, R.drawable.tips_error, msg);
            }
        });
    }
}
