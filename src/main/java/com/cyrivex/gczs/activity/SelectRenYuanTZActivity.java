/*
 * Shows the members of one group, fetched from the server, alongside a list of already chosen
 * users passed in for the adapter. onCreate reads the id, flags and that preselection from the
 * extras before initView builds the adapter from them, so that order matters. The refresh started
 * in initView fires request through the delegate callbacks. Each fetched user is stamped with the
 * group id before the list is redrawn. The back and confirm controls both just close the screen,
 * and this class sends no result of its own.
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
import com.cyrivex.gczs.adapter.SelectRenYuanTZAdapter;
import com.cyrivex.gczs.entity.UserInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.AutoLoadScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择人员activity
 */
public class SelectRenYuanTZActivity extends BasesActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private LinearLayout ll_back;
    private TextView tv_title;
    private RecyclerView recycler_view;
    private BGARefreshLayout mRefreshLayout;
    private SelectRenYuanTZAdapter selectRenYuanAdapter;
    private int tag=0;
    private boolean isZF=false;
    private String groupId;
    /**
     * Users already chosen, given to the adapter together with the fetched list and the group id.
     */
    List<UserInfo> selectUserList= new ArrayList<>();

    List<UserInfo> listUserInfo = new ArrayList<>();
    private TextView tv_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_renyuan);
        if (getIntent().getExtras() != null) {
            groupId = getIntent().getExtras().getString("ProjectId");
            tag = getIntent().getExtras().getInt("tag");
            isZF = getIntent().getExtras().getBoolean("isZF");
            // Unchecked cast of the UserList extra. If extras are present but this key is missing,
            // the field becomes null, replacing the empty list it started with.
            selectUserList = (List<UserInfo>) getIntent().getExtras().get("UserList");
        }



        initView();
        initData();
        initEvent();
    }





    @Override
    public void initView() {

        tv_submit = (TextView) findViewById(R.id.tv_submit);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择人员");
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        mRefreshLayout.setDelegate(this);
        // Built after onCreate has read the extras, so the adapter gets the passed group id and
        // preselection rather than the defaults.
        selectRenYuanAdapter = new SelectRenYuanTZAdapter(this, listUserInfo,selectUserList,groupId);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(selectRenYuanAdapter);
        recycler_view.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.colorPrimary);
        //设置下拉和加载更多样式
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        // Triggers the first request through onBGARefreshLayoutBeginRefreshing.
        mRefreshLayout.beginRefreshing();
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
            // Confirm falls through to the same finish as back, so nothing is broadcast or
            // returned here.
            case R.id.tv_submit:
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
        // Returning false means no loading more, so the group's users come as one page.
        return false;
    }

    public void request() {
        Map<String, Object> map = new HashMap<>();
        // The id that came as the "ProjectId" extra is a group id.
        map.put("groupId", groupId);
        ApiClient.requestNetHandle(this, AppConfig.request_getGroupUsers, "", map,
                new ResultListener() {
                    @Override
                    public void onSuccess(String json, String msg) {
                        List<UserInfo> list = JSON.parseArray(json, UserInfo.class);
                        // A null or empty response leaves the previous entries and their group
                        // tags untouched, and the indicator is still ended below.
                        if(list!=null&&list.size()>0){
                            listUserInfo.clear();
                            listUserInfo.addAll(list);
                            // Tags every fetched user with this screen's group id. Example: three
                            // users returned for group id G each get setGroupId(G) before the
                            // redraw.
                            for (int i = 0; i < listUserInfo.size(); i++) {
                                listUserInfo.get(i).setGroupId(groupId);
                            }

                            selectRenYuanAdapter.notifyDataSetChanged();
                        }
                        mRefreshLayout.endRefreshing();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failure only stops the indicator, and the list keeps its earlier
                        // contents.
                        mRefreshLayout.endRefreshing();
                    }

                    @Override
                    public void onFailurePwd(String msg) {

                    }
                });
    }
}
