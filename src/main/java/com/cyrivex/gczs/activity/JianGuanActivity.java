/*
 * Shows the supervisors of the project identified by the ProjectId extra as a single, non-paged
 * list. Starting the refresh layout in initView makes it call request, which fetches the
 * supervisors and refills the list the adapter was built on. Load-more is always refused, and the
 * back row closes the screen.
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
import com.cyrivex.gczs.adapter.JianGuanAdpter;
import com.cyrivex.gczs.entity.UserInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.AutoLoadScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JianGuanActivity extends BasesActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private LinearLayout ll_back;
    private TextView tv_title;
    private RecyclerView recycler_view;
    private BGARefreshLayout mRefreshLayout;
    private JianGuanAdpter jianGuanAdpter;
    private int tag=0;
    /**
     * Read from the extra named ProjectId and sent to the server under the key projectId. It stays
     * null when the activity starts without extras.
     */
    private String ProjectId;
    /**
     * Rows for the adapter. The list is filled in place so the object passed to the adapter stays
     * the same.
     */
    List<UserInfo> listUserInfo=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_renyuan);
        if (getIntent().getExtras() != null) {
            ProjectId = getIntent().getExtras().getString("ProjectId");
        }
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        ll_back=(LinearLayout) findViewById(R.id.ll_back);
        tv_title=(TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择监管人员");
        recycler_view=(RecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout=(BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        // The delegate must be set before beginRefreshing below, because the request is sent from
        // its refresh callback.
        mRefreshLayout.setDelegate(this);
        jianGuanAdpter=new JianGuanAdpter(JianGuanActivity.this, listUserInfo);
        recycler_view.setLayoutManager(new LinearLayoutManager(JianGuanActivity.this));
        recycler_view.setAdapter(jianGuanAdpter);
        recycler_view.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));

        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(JianGuanActivity.this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.colorPrimary);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(JianGuanActivity.this, true));
        // Shows the pull-down indicator and triggers the first request through
        // onBGARefreshLayoutBeginRefreshing.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void finish() {
        super.finish();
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
        // Returning false refuses every load-more, so only the response to the refresh request is
        // ever shown.
        return false;
    }



    public void request(){
        Map<String, Object> parame = new HashMap<>();
        parame.put("projectId", ProjectId);
        ApiClient.requestNetHandle(JianGuanActivity.this, AppConfig.request_getProjectSupervise, "", parame, new ResultListener() {
            @Override
            public void onSuccess(String result, String resultMsg) {
                // Parses the result as a JSON array of users. A null or empty array keeps the
                // previous rows instead of clearing the list.
                List<UserInfo> userInfoArrayList = JSON.parseArray(result,UserInfo.class);
                if(userInfoArrayList!=null && userInfoArrayList.size()>0){
                    listUserInfo.clear();
                    listUserInfo.addAll(userInfoArrayList);
                    jianGuanAdpter.notifyDataSetChanged();
                }
                // Stops the indicator whether or not rows arrived. A failure below does the same
                // and leaves the current rows untouched.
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
