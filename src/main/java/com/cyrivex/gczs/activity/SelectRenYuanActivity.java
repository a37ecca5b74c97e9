/*
 * Lets the user pick people who belong to a project and hands the picks back by broadcast.
 * onCreate reads the project id and an isZF flag from the extras. initView then wires the adapter
 * to listUserInfo and starts a refresh, which calls onBGARefreshLayoutBeginRefreshing and so fires
 * request. A successful response refills listUserInfo in place and redraws the list. The confirm
 * button broadcasts the adapter's current selection under an action chosen by isZF, then closes
 * the screen.
 */
package com.cyrivex.gczs.activity;

import android.content.Intent;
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
import com.cyrivex.gczs.adapter.SelectRenYuanAdapter;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.UserInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.AutoLoadScrollListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择人员activity
 */
public class SelectRenYuanActivity extends BasesActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private LinearLayout ll_back;
    private TextView tv_title;
    private RecyclerView recycler_view;
    private BGARefreshLayout mRefreshLayout;
    private SelectRenYuanAdapter selectRenYuanAdapter;
    private int tag=0;
    /**
     * Chooses the broadcast action on confirm: "isZF" when true, "userInfoList" otherwise. It
     * stays false when there are no extras.
     */
    private boolean isZF=false;
    private String ProjectId;
    /**
     * Backing list for the adapter. request mutates it in place, so it stays the same object the
     * adapter was built with.
     */
    List<UserInfo> listUserInfo = new ArrayList<>();
    private TextView tv_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_renyuan);
        // Without extras, ProjectId stays null and the request sends a null projectId.
        if (getIntent().getExtras() != null) {
            ProjectId = getIntent().getExtras().getString("ProjectId");
            tag = getIntent().getExtras().getInt("tag");
            isZF = getIntent().getExtras().getBoolean("isZF");
        }

        initView();
        initData();
        initEvent();
    }


    @Override
    public void initView() {

        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setText("确定");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择人员");
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        mRefreshLayout.setDelegate(this);
        // Only the list is meaningful here: null and an empty string fill the last two arguments,
        // where SelectRenYuanTZActivity passes a preselection and a group id.
        selectRenYuanAdapter = new SelectRenYuanAdapter(this, listUserInfo,null,"");
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(selectRenYuanAdapter);
        recycler_view.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.colorPrimary);
        //设置下拉和加载更多样式
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        // Starting a refresh triggers the first load through the delegate set above. Without this
        // call, the list stays empty until the user pulls down.
        mRefreshLayout.beginRefreshing();
    }



    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_submit:
                // Broadcasts only when at least one person is selected, and the screen closes
                // either way. Example: two users ticked with isZF true produce one "isZF"
                // broadcast carrying both, and none ticked produce no broadcast. The cast requires
                // the adapter's list to be Serializable at runtime.
                if(selectRenYuanAdapter.getUserInfo()!=null&&selectRenYuanAdapter.getUserInfo().size()>0){
                    if(isZF){
                        sendBroadcast(new Intent("isZF").putExtra("userInfoList", (Serializable)selectRenYuanAdapter.getUserInfo()));
                    }else {
                        sendBroadcast(new Intent("userInfoList").putExtra("userInfoList", (Serializable)selectRenYuanAdapter.getUserInfo()));
                    }

                }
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
        return false;
    }
    public void request() {
        Map<String, Object> map = new HashMap<>();
        // Requires a signed-in user in AppContext, since its user id is read with no null check.
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        map.put("projectId", ProjectId);

        ApiClient.requestNetHandle(this, AppConfig.request_projectUser, "", map,
                new ResultListener() {
                    @Override
                    public void onSuccess(String json, String msg) {
                        List<UserInfo> list = JSON.parseArray(json, UserInfo.class);
                        // A null or empty result keeps the previous entries rather than clearing
                        // the list. The refresh indicator is ended in both cases.
                        if(list!=null&&list.size()>0){
                            listUserInfo.clear();
                            listUserInfo.addAll(list);
                            selectRenYuanAdapter.notifyDataSetChanged();
                        }
                        mRefreshLayout.endRefreshing();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failure only stops the indicator, and whatever was listed before
                        // stays.
                        mRefreshLayout.endRefreshing();
                    }

                    @Override
                    public void onFailurePwd(String msg) {

                    }
                });
    }
}
