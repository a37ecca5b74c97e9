/*
 * Shows a paged list of processing records for one quality item, whose id comes from the launching
 * intent's extras under "qualityId". A pull-down refresh, also started once when the screen opens,
 * calls requestRefShop, which fetches page 1 and replaces the record list. A pull-up calls
 * requestLoadShop, which appends the next page. Both fill the same processingRecordInfos list that
 * the adapter renders, and the page field tracks the last page loaded so the two paths stay in
 * step. An empty or failed first page swaps the list for the empty-data view.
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
import com.cyrivex.gczs.adapter.ProcessingRecordAdapter;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.ProcessingRecordInfo;
import com.cyrivex.gczs.entity.ProcessingRecordInfoList;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.AutoLoadScrollListener;
import com.cyrivex.gczs.view.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessingRecordActivity extends BasesActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private TextView tv_title;
    private RecyclerView recycler_view;
    /**
     * Last page loaded: reset to 1 by a non-empty refresh, and raised by load-more but rolled back
     * when that load returns nothing or fails.
     */
    int page = 1;
    /**
     * Shared with the adapter by reference, so it is changed in place with clear/addAll rather
     * than replaced; the adapter shows changes only after notifyDataSetChanged.
     */
    List<ProcessingRecordInfo> processingRecordInfos = new ArrayList<>();
    private ProcessingRecordAdapter processingRecordAdapter;
    private BGARefreshLayout mRefreshLayout;
    private LinearLayout ll_nulldata;
    /**
     * Stays null when the activity is started without extras, and is then put into every request
     * map as a null value.
     */
    private String qualityId ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_processing_record);
        if (getIntent().getExtras() != null){
            qualityId = getIntent().getExtras().getString("qualityId");
        }
        // initView must run first: it builds the adapter and starts the first refresh.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("处理记录");

        ll_nulldata = (LinearLayout) findViewById(R.id.ll_nulldata);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        // The delegate is set before beginRefreshing below so that the initial refresh reaches
        // requestRefShop.
        mRefreshLayout.setDelegate(this);

        processingRecordAdapter = new ProcessingRecordAdapter(this, processingRecordInfos);

        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(processingRecordAdapter);
        recycler_view.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));


        new BGAMoocStyleRefreshViewHolder(this, true).setUltimateColor(R.color.colorPrimary);

        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));

        // Starts the first load as soon as the screen opens.
        mRefreshLayout.beginRefreshing();


        findViewById(R.id.ll_back).setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back: {
                finish();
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
        // Load-more runs only once at least one full page of 10 is listed; e.g. a first page of 7
        // records returns false and sends no request. The check uses the total count, so with 13
        // records it still fires, and an empty reply just rolls page back.
        if (processingRecordInfos != null && processingRecordInfos.size() >= 10) {
            requestLoadShop();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requests page 1 with page size 10. Only a non-empty reply replaces the list and resets page;
     * an empty, unparsable or failed reply leaves the old items in place but hides them behind the
     * empty-data view.
     */
    public void requestRefShop() {

        Map<String, Object> map = new HashMap<>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        map.put("page", "1");
        map.put("pageNumber", "10");
        map.put("qualityId",qualityId);
        ApiClient.requestNetHandle(this, AppConfig.getQualityInfoList, "", map, new ResultListener() {
            @Override
            public void onSuccess(String retObj, String resultMsg) {

                ProcessingRecordInfoList processingRecordInfoList = JSON.parseObject(retObj, ProcessingRecordInfoList.class);
                if (processingRecordInfoList != null) {
                    List<ProcessingRecordInfo> processingRecordInfos = processingRecordInfoList.getList();
                    if (processingRecordInfos != null && processingRecordInfos.size() > 0) {
                        ProcessingRecordActivity.this.processingRecordInfos.clear();
                        ProcessingRecordActivity.this.processingRecordInfos.addAll(processingRecordInfos);
                        processingRecordAdapter.notifyDataSetChanged();
                        // Resets paging so that the next load-more asks for page 2.
                        page = 1;
                        ll_nulldata.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        ll_nulldata.setVisibility(View.VISIBLE);
                        mRefreshLayout.setVisibility(View.GONE);
                    }
                }else{
                    ll_nulldata.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                }
                // Reached from both success branches, so the refresh indicator stops whatever the
                // reply held.
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailure(String msg) {
                ll_nulldata.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
                Toasts.showTips(ProcessingRecordActivity.this, R.drawable.tips_error, msg);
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
        map.put("page", page);
        map.put("pageNumber", "10");
        map.put("qualityId",qualityId);
        ApiClient.requestNetHandle(this, AppConfig.getQualityInfoList, "", map, new ResultListener() {
            @Override
            public void onSuccess(String retObj, String resultMsg) {
                ProcessingRecordInfoList processingRecordInfoList = JSON.parseObject(retObj, ProcessingRecordInfoList.class);
                if (processingRecordInfoList != null) {
                    List<ProcessingRecordInfo> processingRecordInfos = processingRecordInfoList.getList();
                    if (processingRecordInfos != null && processingRecordInfos.size() > 0) {
                        // Appends after the existing items; records repeated across pages are not
                        // filtered out.
                        ProcessingRecordActivity.this.processingRecordInfos.addAll(processingRecordInfos);
                        processingRecordAdapter.notifyDataSetChanged();
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        page--;
                    }
                } else {
                    page--;
                }
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailure(String msg) {
                Toasts.showTips(ProcessingRecordActivity.this, R.drawable.tips_error, msg);
                page--;
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailurePwd(String statu) {


            }
        });
    }


}
