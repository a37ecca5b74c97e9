/*
 * Paged list of users fetched for the current user's id, ten per page, into userInfoList. That
 * list is shared with UserManagementAdapter. Pull-to-refresh and the initial load run
 * requestRefShop, which asks for page 1 and replaces the list. Load-more runs requestLoadShop,
 * which advances the page counter and appends rows. When the first page is empty or fails,
 * ll_nulldata is shown in place of the refresh layout. An "onRef" broadcast restarts the refresh,
 * so any sender of that action can reload this screen.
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
import com.cyrivex.gczs.adapter.UserManagementAdapter;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.UserInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.AutoLoadScrollListener;
import com.cyrivex.gczs.view.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserManagementActivity extends BasesActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private TextView tv_title;
    private BGARefreshLayout mRefreshLayout;
    private RecyclerView recycler_view;
    /**
     * The same list object goes to the adapter. Changes must be made to this list and followed by
     * notifyDataSetChanged, or the rows shown go stale.
     */
    private List<UserInfo> userInfoList = new ArrayList<>();
    private UserManagementAdapter userManagementAdapter;
    private LinearLayout ll_nulldata;
    private TextView tv_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_management);
        initView();
        initData();
        initEvent();
        // Registered after initView, so mRefreshLayout is already assigned when an "onRef"
        // broadcast arrives.
        registerBoradcastReceiver();
    }

    /**
     * Only the "onRef" action is matched. Registration here pairs with unregisterReceiver in
     * onDestroy.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("onRef");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("onRef")) {
                // This goes through the delegate set in initView and lands in
                // onBGARefreshLayoutBeginRefreshing, which reloads page 1.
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
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setText("新建");
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("用户管理");
        ll_nulldata = findViewById(R.id.ll_nulldata);
        findViewById(R.id.ll_back).setOnClickListener(this);
        recycler_view = findViewById(R.id.recycler_view);
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
        // With this activity as delegate, the refresh and load-more gestures call the two
        // onBGARefreshLayout callbacks below.
        mRefreshLayout.setDelegate(this);
        userManagementAdapter = new UserManagementAdapter(this, userInfoList);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(userManagementAdapter);
        recycler_view.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.colorPrimary);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        // Starts the first load right away, through the same delegate path as a pull-down.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_submit:
                startActivity(new Intent(this, NewCreateUserActivity.class));
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        requestRefShop();
    }

    /**
     * Load-more is allowed only once the list holds at least ten items. Returning false tells the
     * layout nothing is loading. Example: 7 users returns false and sends no request, while 13
     * users still passes.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (userInfoList != null && userInfoList.size() >= 10) {
            requestLoadShop();
            return true;
        } else {
            return false;
        }
    }

    public void requestRefShop() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        map.put("page", "1");
        map.put("pageNumber", "10");
        ApiClient.requestNetHandle(this, AppConfig.getSuperviseProjectUser, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                List<UserInfo> userInfos = JSON.parseArray(json, UserInfo.class);
                // Clearing first makes a refresh replace the old rows instead of appending to
                // them.
                userInfoList.clear();
                if (userInfos != null && userInfos.size() > 0) {
                    userInfoList.addAll(userInfos);
                    userManagementAdapter.notifyDataSetChanged();
                    // Resets the counter so the next load-more asks for page 2.
                    page = 1;
                    ll_nulldata.setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                } else {
                    ll_nulldata.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                }
                // endRefreshing is called on every path, success or failure, so the refresh
                // indicator always stops.
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailure(String msg) {
                ll_nulldata.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
                Toasts.showTips(UserManagementActivity.this, R.drawable.tips_error, msg);
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailurePwd(String msg) {

            }
        });
    }

    /**
     * Number of the last page appended. requestLoadShop increments it before sending. Example:
     * page 1 makes load-more send 2, and an empty reply puts it back to 1 so the same page is
     * asked again next time.
     */
    int page = 1;

    public void requestLoadShop() {
        page++;
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        map.put("page", page);
        map.put("pageNumber", "10");
        ApiClient.requestNetHandle(this, AppConfig.getSuperviseProjectUser, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                List<UserInfo> userInfos = JSON.parseArray(json, UserInfo.class);
                if (userInfos != null && userInfos.size() > 0) {
                    userInfoList.addAll(userInfos);
                    userManagementAdapter.notifyDataSetChanged();
                    mRefreshLayout.setVisibility(View.VISIBLE);
                } else {
                    // An empty page means nothing new was added, so the counter is rolled back.
                    page--;
                }
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailure(String msg) {
                Toasts.showTips(UserManagementActivity.this, R.drawable.tips_error, msg);
                // On a failed request the counter is also rolled back, keeping it in line with the
                // rows held.
                page--;
                // endLoadingMore is called on every path so the load-more indicator stops.
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailurePwd(String msg) {

            }
        });
    }
}
