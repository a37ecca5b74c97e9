/*
 * Shows a group's detail screen: an HTML description in a WebView, the group's member list, and
 * links to three search-result screens and to the group chat. onCreate reads the group id, name
 * and description from the launching intent, then builds the views. Starting the refresh layout
 * makes it call request, which fetches the members of groupId and refills the list the adapter was
 * built on. The three result screens receive the group name as their project name, and the chat
 * opens with the group id as its user id.
 */
package com.cyrivex.gczs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.adapter.GroupDesAdapter;
import com.cyrivex.gczs.entity.UserInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.AutoLoadScrollListener;
import com.cyrivex.gczs.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupDesActivity extends BasesActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    WebView my_webview;
    private LinearLayout ll_back, ll_group_item, ll_gonggao_01, ll_gonggao_02, ll_gonggao_03;
    private TextView tv_title;
    private RecyclerView recycler_view;
    private BGARefreshLayout mRefreshLayout;
    private GroupDesAdapter groupDesAdapter;
    /**
     * Member rows for the recycler. The list is only changed in place, never reassigned, so the
     * object passed to the adapter in initView stays the one being filled.
     */
    List<UserInfo> userInfoList=new ArrayList<>();
    /**
     * All three come from intent extras and stay null when the activity starts without extras.
     * groupId is sent with the member request and is also used as the chat target.
     */
    private String groupId,desc;
    private String groupName;// -- 群组名称 --/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupdes);
        // Extras are optional. Without them the fields stay null, and request sends a null
        // groupId.
        if (getIntent().getExtras() != null) {
            groupId = getIntent().getExtras().getString("groupId");
            groupName = getIntent().getExtras().getString("groupName");
            desc = getIntent().getExtras().getString("desc");
        }
        // initView must run first: it assigns the views that initEvent attaches listeners to, and
        // it starts the refresh that sends the first network request.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        my_webview= (WebView) findViewById(R.id.my_webview);
        // The description is treated as UTF-8 HTML and laid out as a single column fitted to the
        // overview width, so long text wraps to the screen.
        my_webview.getSettings().setDefaultTextEncodingName("UTF-8");
        my_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        my_webview.getSettings().setLoadWithOverviewMode(true);
        // An empty or missing description leaves the WebView blank. With a null base URL, relative
        // links inside the HTML have no base to resolve against.
        if(!StringUtils.isEmpty(desc)){
            my_webview.loadDataWithBaseURL(null, desc,"text/html", "utf-8", null);
        }
        ll_gonggao_01 = (LinearLayout) findViewById(R.id.ll_gonggao_01);
        ll_gonggao_02 = (LinearLayout) findViewById(R.id.ll_gonggao_02);
        ll_gonggao_03 = (LinearLayout) findViewById(R.id.ll_gonggao_03);
        ll_group_item = (LinearLayout) findViewById(R.id.ll_group_item);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title=(TextView) findViewById(R.id.tv_title);
        tv_title.setText(""+groupName);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        // The delegate must be set before beginRefreshing below. The layout reports the start of a
        // refresh through it, and that report is what sends the request.
        mRefreshLayout.setDelegate(this);
        groupDesAdapter = new GroupDesAdapter(GroupDesActivity.this, userInfoList);
        recycler_view.setLayoutManager(new LinearLayoutManager(GroupDesActivity.this));
        recycler_view.setAdapter(groupDesAdapter);
        recycler_view.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));

        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(GroupDesActivity.this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.colorPrimary);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(GroupDesActivity.this, true));
        // Shows the pull-down indicator and, through onBGARefreshLayoutBeginRefreshing, fires the
        // first member request as soon as the screen opens.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void initData() {}

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        ll_group_item.setOnClickListener(this);
        ll_gonggao_01.setOnClickListener(this);
        ll_gonggao_02.setOnClickListener(this);
        ll_gonggao_03.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id. Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_gonggao_01:
                // All three result screens receive the group name under the key projectName.
                startActivity(new Intent(GroupDesActivity.this, SoSoResultGCDataActivity.class)
                        .putExtra("projectName", groupName));
                break;
            case R.id.ll_gonggao_02:
                startActivity(new Intent(GroupDesActivity.this, InspectionReportresultActivity.class)
                        .putExtra("projectName", groupName));
                break;
            case R.id.ll_gonggao_03:
                startActivity(new Intent(GroupDesActivity.this, SosoYuYueResultAcitivty.class)
                        .putExtra("projectName", groupName));
                break;
            case R.id.ll_group_item:
                Intent intent = new Intent(GroupDesActivity.this, ChatActivity.class);
                // Opens the chat with chatType 2 and the group id passed as userId.
                intent.putExtra("chatType",2);
                intent.putExtra("userId", groupId);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        request();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false refuses every load-more, so the member list is never paged.
        return false;
    }




    public void request(){
        Map<String, Object> parame = new HashMap<>();
        parame.put("groupId", groupId);
        ApiClient.requestNetHandle(GroupDesActivity.this, AppConfig.request_getGroupUsers, "", parame, new ResultListener() {
            @Override
            public void onSuccess(String result, String resultMsg) {
                // Parses the result as a JSON array of members. A null or empty array leaves the
                // previous rows on screen instead of clearing them.
                List<UserInfo> userInfoArrayList = JSON.parseArray(result,UserInfo.class);
                if(userInfoArrayList!=null && userInfoArrayList.size()>0){
                    userInfoList.clear();
                    userInfoList.addAll(userInfoArrayList);
                    groupDesAdapter.notifyDataSetChanged();
                }
                // Stops the refresh indicator whether or not any rows arrived.
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailure(String resultMsg) {
                // A failed request only stops the indicator and keeps whatever rows were already
                // shown.
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailurePwd(String resultMsg) {

            }
        });
    }

}
