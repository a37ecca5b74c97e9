/*
 * Loads file types from the server into a pull-to-refresh list for the user to pick from. initView
 * makes this activity the refresh delegate and calls beginRefreshing. That calls
 * onBGARefreshLayoutBeginRefreshing, which runs request. The parsed FileTypeInfo array replaces
 * the contents of fileTypeInfos, the same list object FileTypeAdapter was built with.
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
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.adapter.FileTypeAdapter;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.FileTypeInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.view.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件类型: picks a file type. FileTypeAdapter answers with the "fileTypeInfo" broadcast and
 * closes this screen.
 */
public class FileTypeActivity extends BasesActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private TextView tv_title;
    private RecyclerView recycler_view;
    private LinearLayout ll_back;
    private BGARefreshLayout mRefreshLayout;
    private FileTypeAdapter fileTypeAdapter;
    /**
     * This list is handed to FileTypeAdapter at construction and is only changed in place, never
     * reassigned, so the adapter always reads the current contents.
     */
    List<FileTypeInfo> fileTypeInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filetype);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("文件类型");
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        mRefreshLayout.setDelegate(this);
        fileTypeAdapter = new FileTypeAdapter(this, fileTypeInfos);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(fileTypeAdapter);
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        // The refresh view holder is set on the line above, before this call; beginRefreshing then
        // starts the first load as soon as the screen is built.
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
        // Returning false declines loading more, so the whole list comes from the single request.
        return false;
    }

    public void request() {
        Map<String, Object> map = new HashMap<>();
        // The only parameter sent is the signed-in user's id, taken from AppContext.
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(FileTypeActivity.this, AppConfig.request_filetype, "", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                List<FileTypeInfo> list = JSON.parseArray(json, FileTypeInfo.class);
                // A null or empty result keeps the entries already shown. For example, a refresh
                // that returns [] leaves the earlier list on screen.
                if (list != null && list.size() > 0) {
                    fileTypeInfos.clear();
                    fileTypeInfos.addAll(list);
                    fileTypeAdapter.notifyDataSetChanged();
                }
                // endRefreshing is called on both the success and the failure path, so the refresh
                // header closes whatever the outcome.
                mRefreshLayout.endRefreshing();
            }

            @Override
            public void onFailure(String msg) {
                mRefreshLayout.endRefreshing();
                Toasts.showTips(FileTypeActivity.this, R.drawable.tips_error, msg);
            }

            @Override
            public void onFailurePwd(String msg) {

            }
        });
    }
}
