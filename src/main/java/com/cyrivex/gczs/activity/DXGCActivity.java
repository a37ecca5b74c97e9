/*
 * Lets the user pick people from groups. On start it begins a pull-to-refresh, and the refresh
 * callback runs request() to load the signed-in user's groups into the list shared with
 * DXGCAdapter. Picks and un-picks arrive as local "add" and "remove" broadcasts, which edit the
 * adapter's running list, sumUserInfoList. When the screen finishes, that list is sent out in a
 * local "userInfos" broadcast, so the screen that opened this one receives the result. The
 * receiver is registered at the end of onCreate and unregistered in onDestroy.
 */
package com.cyrivex.gczs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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
import com.cyrivex.gczs.adapter.DXGCAdapter;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.GroupInfo;
import com.cyrivex.gczs.entity.UserInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.AutoLoadScrollListener;
import com.cyrivex.gczs.view.Toasts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DXGCActivity extends BasesActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private LinearLayout ll_back;
    private TextView tv_title;
    private TextView tv_submit;
    private RecyclerView recycler_view;
    private BGARefreshLayout mRefreshLayout;
    private DXGCAdapter dxgcAdapter;
    private List<UserInfo> userInfoList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_select_renyuan);
        initView();
        initData();
        initEvent();
        registerBoradcastReceiver();
    }

    private String ids;

    /**
     * Both branches edit the adapter's sumUserInfoList and hand it back through
     * setsumUserInfoList. The adapter is built in initView, which onCreate runs before registering
     * this receiver, so dxgcAdapter is already set when a broadcast arrives.
     */
    private BroadcastReceiver mBroadcastReceiver =  new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("add".equals(action))
            {
                // The user is appended without a duplicate check, so the same person sent twice is
                // held twice.
                UserInfo userInfo = (UserInfo) intent.getExtras().get("UserInfo");
                String groupId = (String) intent.getExtras().get("groupId");
                List<UserInfo> userInfos = dxgcAdapter.sumUserInfoList;
                if(userInfos==null)
                    userInfos = new ArrayList<>();
                userInfos.add(userInfo);
                dxgcAdapter.setsumUserInfoList(userInfos);
            }else if("remove".equals(action)){
                UserInfo userInfo = (UserInfo) intent.getExtras().get("UserInfo");
                String groupId = (String) intent.getExtras().get("groupId");
                List<UserInfo> userInfos = dxgcAdapter.sumUserInfoList;
                if(userInfos!=null&&userInfos.size()>0){
                    // Removal copies each entry into a map keyed by index, drops every index whose
                    // group id and user id both match, then refills the same list from what is
                    // left. Example: for [A in g1, B in g1, A in g2], removing A with g1 drops
                    // only index 0 and leaves B and A in g2. Because the group id must match too,
                    // the same person picked under another group stays.
                    Map<Integer ,UserInfo> map = new HashMap<>();
                    for(int i = 0 ; i<userInfos.size();i++){
                        map.put(i,userInfos.get(i));
                    }
                    for(int i = 0 ; i<userInfos.size();i++){
                        if(groupId.equals(userInfos.get(i).getGroupId())){
                            if(userInfos.get(i).getUserId().equals(userInfo.getUserId())){
                                map.remove(i);
                            }
                        }
                    }
                    // Clearing the list loses nothing, because the map still holds the surviving
                    // objects.
                    userInfos.clear();
                    if(map!=null&&map.size()>0){
                        for(UserInfo u:map.values()){
                            userInfos.add(u);
                        }
                    }
                    dxgcAdapter.setsumUserInfoList(userInfos);
                }
            }
        }
    };

    public void registerBoradcastReceiver(){
        // 注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("add");
        myIntentFilter.addAction("remove");
        //注册广播
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }
    /**
     * The back row and the submit button both end in finish, so the current selection is broadcast
     * whichever of them closes the screen. The cast requires getSumUserInfo to return a
     * Serializable list, such as an ArrayList.
     */
    @Override
    public void finish() {
        super.finish();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("userInfos").putExtra("userInfos",(Serializable) dxgcAdapter.getSumUserInfo()));
    }
    @Override
    public void initView() {
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setText("确定");
        tv_submit.setVisibility(View.GONE);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择人员");
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        mRefreshLayout.setDelegate(this);
        // groupInfos is a field initialised where it is declared further down, so it already
        // exists here. The adapter and request() share this one list object.
        dxgcAdapter = new DXGCAdapter(this,groupInfos,tv_title);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(dxgcAdapter);
        recycler_view.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));
        BGAMoocStyleRefreshViewHolder bgaMoocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        bgaMoocStyleRefreshViewHolder.setUltimateColor(R.color.colorPrimary);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        // Starting the refresh calls onBGARefreshLayoutBeginRefreshing, and that triggers the
        // first load.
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
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_submit:
                finish();
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        request();
    }

    /**
     * Returning false turns off load-more, so the whole group list comes from one request.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }
    List<GroupInfo> groupInfos = new ArrayList<>();
    public void request(){
        Map<String,Object> map = new HashMap<>();
        map.put("userId",AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(this, AppConfig.request_getUserGroup,"", map, new ResultListener() {
            @Override
            public void onSuccess( String json,String msg) {
                List<GroupInfo> list = JSON.parseArray(json,GroupInfo.class);
                // The list is cleared and refilled in place rather than reassigned, because the
                // adapter was given this same object. A null or empty reply leaves it empty.
                groupInfos.clear();
                if(list!=null&&list.size()>0){

                    groupInfos.addAll(list);
                }
                dxgcAdapter.notifyDataSetChanged();
                // The refresh indicator is stopped on success here and on failure below, so the
                // layout can be pulled again.
                mRefreshLayout.endRefreshing();}

            @Override
            public void onFailure( String msg) {
                mRefreshLayout.endRefreshing();
                Toasts.showTips(DXGCActivity.this, R.drawable.tips_error,msg);
            }

            @Override
            public void onFailurePwd(String msg) {

            }
        });
    }
}
