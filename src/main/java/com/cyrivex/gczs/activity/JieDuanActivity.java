/*
 * Lists project stages fetched by one request that has no parameters and no paging. Opening the
 * screen starts the refresh layout, whose delegate callback calls request. The parsed stages
 * replace the contents of jieDuanInfos, the list the adapter was built on. No intent extras are
 * read, so every visit sends the same request.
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
import com.cyrivex.gczs.adapter.JieDuanAdapter;
import com.cyrivex.gczs.entity.JieDuanInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.AutoLoadScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @功能:项目阶段
 */
public class JieDuanActivity extends BasesActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private LinearLayout ll_back;
    private TextView tv_title;
    private RecyclerView recycler_view;
    private BGARefreshLayout mRefreshLayout;
    private JieDuanAdapter jieDuanAdapter;
    /**
     * Stage rows for the adapter. The list is changed only in place, so the object passed to the
     * adapter stays the same.
     */
    List<JieDuanInfo> jieDuanInfos=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_jieduan);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        ll_back=(LinearLayout) findViewById(R.id.ll_back);
        tv_title=(TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择阶段");
        recycler_view=(RecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout=(BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        // The delegate must be set before beginRefreshing below, because the only request is sent
        // from its refresh callback.
        mRefreshLayout.setDelegate(this);
        jieDuanAdapter=new JieDuanAdapter(JieDuanActivity.this, jieDuanInfos);
        recycler_view.setLayoutManager(new LinearLayoutManager(JieDuanActivity.this));
        recycler_view.setAdapter(jieDuanAdapter);
        recycler_view.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));

        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(JieDuanActivity.this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.colorPrimary);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(JieDuanActivity.this, true));
        // Shows the pull-down indicator and, through onBGARefreshLayoutBeginRefreshing, sends the
        // stage request as soon as the screen opens.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void initData() {}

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
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        request();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false refuses every load-more, so the stages come from the single refresh
        // request.
        return false;
    }




    public void request(){
        // The map stays empty: the stage request carries no filter or page values.
        Map<String, Object> parame = new HashMap<>();
        ApiClient.requestNetHandle(JieDuanActivity.this, AppConfig.request_getStageList, "", parame, new ResultListener() {
            @Override
            public void onSuccess(String result, String resultMsg) {
                // Parses the result as a JSON array of stages. A null or empty array leaves any
                // previously shown stages in place.
                List<JieDuanInfo> jieDuanInfoArrayList = JSON.parseArray(result,JieDuanInfo.class);
                if(jieDuanInfoArrayList!=null && jieDuanInfoArrayList.size()>0){
                    jieDuanInfos.clear();
                    jieDuanInfos.addAll(jieDuanInfoArrayList);
                    jieDuanAdapter.notifyDataSetChanged();
                }
                // Stops the indicator on success whether or not stages arrived. onFailure below
                // does the same and leaves the current rows untouched.
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailure(String resultMsg) {
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailurePwd(String resultMsg) {

            }
        });
    }

}
