/*
 * Lists inspection records matching search filters passed in the launching intent, with
 * pull-to-refresh and paged load-more. Opening the screen starts a refresh, which runs
 * requestRefShop for page 1 and replaces the rows. Scrolling to the end calls
 * onBGARefreshLayoutBeginLoadingMore, which runs requestLoadShop only when at least 10 rows are
 * loaded; requestLoadShop appends the next page. Both requests send the same filters plus the
 * current user id. The page field tracks the last page fetched and is rolled back when a load-more
 * brings nothing.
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
import com.cyrivex.gczs.adapter.InspectionReportresultAdapter;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.JIanCheListInfo;
import com.cyrivex.gczs.entity.JianCheInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.AutoLoadScrollListener;
import com.cyrivex.gczs.view.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InspectionReportresultActivity extends BasesActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private LinearLayout ll_back,ll_nulldata;
    private TextView tv_submit,tv_title;
    /**
     * Search filters taken from the intent. Any absent extra stays null and is still put into the
     * request map. startTime is sent under the key beginTime.
     */
    private String superviseNumber,projectName,itemId,entrustNumber,sampleNumber,startTime,endTime;
    private RecyclerView recycler_view;
    private BGARefreshLayout mRefreshLayout;
    private InspectionReportresultAdapter inspectionReportresultAdapter;
    /**
     * Last page loaded. It becomes 1 after a refresh that returns rows, is incremented before each
     * load-more, and is decremented again if that load-more fails or comes back empty.
     */
    int page=1;
    /**
     * Rows bound to the adapter. They are replaced or extended in place, so the list object passed
     * to the adapter stays the same.
     */
    List<JianCheInfo> jianCheInfos =new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_inspection_reportresult);
        // Without extras every filter stays null, and the request goes out with null filter
        // values.
        if (getIntent().getExtras() != null) {
            superviseNumber = getIntent().getExtras().getString("superviseNumber");
            projectName = getIntent().getExtras().getString("projectName");
            itemId = getIntent().getExtras().getString("itemId");
            entrustNumber = getIntent().getExtras().getString("entrustNumber");
            sampleNumber = getIntent().getExtras().getString("sampleNumber");
            startTime = getIntent().getExtras().getString("startTime");
            endTime = getIntent().getExtras().getString("endTime");
        }
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        tv_submit=(TextView) findViewById(R.id.tv_submit);
        ll_nulldata=(LinearLayout) findViewById(R.id.ll_nulldata);
        ll_back=(LinearLayout) findViewById(R.id.ll_back);
        tv_title=(TextView) findViewById(R.id.tv_title);
        tv_title.setText("检测列表");
        recycler_view=(RecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout=(BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        // The delegate must be set before beginRefreshing below, because the first request is sent
        // from the delegate's refresh callback.
        mRefreshLayout.setDelegate(this);
        inspectionReportresultAdapter=new InspectionReportresultAdapter(InspectionReportresultActivity.this, jianCheInfos);
        recycler_view.setLayoutManager(new LinearLayoutManager(InspectionReportresultActivity.this));
        recycler_view.setAdapter(inspectionReportresultAdapter);
        recycler_view.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));

        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(InspectionReportresultActivity.this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.colorPrimary);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(InspectionReportresultActivity.this, true));
        // Starts the first load: the layout calls onBGARefreshLayoutBeginRefreshing, which runs
        // requestRefShop.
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
        requestRefShop();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // The return value tells the layout whether loading more has started. When it is false, no
        // request is made.
        boolean isLoadMore=false;
        // Counts all rows loaded, not just the last page. Example: 7 rows after a refresh sends no
        // request; 10 rows asks for page 2; 23 rows (two full pages plus 3) still sends a request.
        if(jianCheInfos!=null && jianCheInfos.size()>=10){
            requestLoadShop();
            isLoadMore=true;
        }
        return isLoadMore;
    }


    public void requestRefShop(){
        Map<String, Object> parame = new HashMap<>();
        // Reads the signed-in user's id from the app-wide context on every request.
        parame.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        // A refresh always asks for page 1 with 10 rows. Here the page is sent as the string "1",
        // while requestLoadShop sends the int counter.
        parame.put("page","1");
        parame.put("pageNumber","10");
        parame.put("superviseNumber",superviseNumber);
        parame.put("projectName",projectName);
        parame.put("itemId",itemId);
        parame.put("entrustNumber",entrustNumber);
        parame.put("sampleNumber",sampleNumber);
        parame.put("beginTime",startTime);
        parame.put("endTime",endTime);
        ApiClient.requestNetHandle(InspectionReportresultActivity.this, AppConfig.request_getQualityList, "", parame, new ResultListener() {
            @Override
            public void onSuccess(String result, String resultMsg) {
                // The response is a JSON object whose list holds the rows. A null object or an
                // empty list counts as no data.
                JIanCheListInfo jianCheListInfo = JSON.parseObject(result, JIanCheListInfo.class);
                if (jianCheListInfo != null) {
                    List<JianCheInfo> jianCheInfoList =jianCheListInfo.getList();
                    if (jianCheInfoList != null && jianCheInfoList.size() > 0) {
                        // Old rows are dropped only when new ones arrive. page is reset to 1, so
                        // the next load-more asks for page 2.
                        jianCheInfos.clear();
                        jianCheInfos.addAll(jianCheInfoList);
                        inspectionReportresultAdapter.notifyDataSetChanged();
                        page=1;
                        ll_nulldata.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    }else{
                        // With no rows, the empty-state view replaces the whole refresh layout,
                        // and jianCheInfos keeps any earlier rows. page is left unchanged.
                        ll_nulldata.setVisibility(View.VISIBLE);
                        mRefreshLayout.setVisibility(View.GONE);
                    }
                }else{
                    ll_nulldata.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                }
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailure(String resultMsg) {
                // A failed refresh shows the empty state and the server's message as an error tip.
                ll_nulldata.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
                Toasts.showTips(InspectionReportresultActivity.this, R.drawable.tips_error, resultMsg);
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailurePwd(String resultMsg) {

            }
        });
    }


    public void requestLoadShop(){
        // Incremented before the request so the map carries the page being fetched. Example: after
        // a refresh, page becomes 2.
        page++;
        Map<String, Object> parame = new HashMap<>();
        parame.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        parame.put("page", page);
        parame.put("pageNumber", "10");
        parame.put("superviseNumber",superviseNumber);
        parame.put("projectName",projectName);
        parame.put("itemId",itemId);
        parame.put("entrustNumber",entrustNumber);
        parame.put("sampleNumber",sampleNumber);
        parame.put("beginTime",startTime);
        parame.put("endTime",endTime);
        ApiClient.requestNetHandle(InspectionReportresultActivity.this, AppConfig.request_getQualityList, "", parame, new ResultListener() {
            @Override
            public void onSuccess(String result, String resultMsg) {
                JIanCheListInfo jianCheListInfo=JSON.parseObject(result, JIanCheListInfo.class);
                if(jianCheListInfo!=null){
                    List<JianCheInfo> jianCheInfoList = jianCheListInfo.getList();
                    if(jianCheInfoList!=null && jianCheInfoList.size()>0){
                        // Appends after the existing rows. Nothing is de-duplicated, so a row
                        // returned twice appears twice.
                        jianCheInfos.addAll(jianCheInfoList);
                        inspectionReportresultAdapter.notifyDataSetChanged();
                        // Makes the list visible again in case an earlier empty refresh had hidden
                        // it.
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    }else{
                        // Nothing came back, so the counter returns to the last page actually
                        // shown, and the next load-more asks for the same page number again.
                        page--;
                    }
                }else{
                    page--;
                }
                // Ends the loading-more state on every outcome of this success callback.
                mRefreshLayout.endLoadingMore();
            }
            @Override
            public void onFailure(String resultMsg) {
                Toasts.showTips(InspectionReportresultActivity.this, R.drawable.tips_error, resultMsg);
                // Rolls back the counter as in the empty case, so a retry asks for the same page.
                page--;
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailurePwd(String resultMsg) {

            }
        });
    }
}
