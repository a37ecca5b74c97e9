/*
 * Shows one collaboration record fetched by its teamId and lets the user forward it, add it to
 * their to-do list, edit it or delete it. request posts teamId to the detail endpoint and rebuilds
 * the list that backs the RecyclerView adapter; the same response fills gcNameInfo, isUpdate and
 * the visibility of the operation button, which the click handlers then read. A broadcast receiver
 * registered in onCreate and unregistered in onDestroy reloads the detail on onRefDesc and, on
 * isZF, asks whether to send an SMS before calling zhuanfa. A successful forward broadcasts
 * onRefDesc, so the page reloads itself after each forward.
 */
package com.cyrivex.gczs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.adapter.CollaborativeManagementDescAdapter;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.CloudDataDescInfo;
import com.cyrivex.gczs.entity.GCNameInfo;
import com.cyrivex.gczs.entity.TeamInfo;
import com.cyrivex.gczs.entity.UserInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.AutoLoadScrollListener;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import self.androidbase.views.SelfOptionMenuView;

/***
 * 协同详细
 */
public class CollaborativeManagementDescActivity extends BasesActivity {
    /**
     * Read once from the launching intent's extras; it stays null when there are no extras, and
     * every request below still sends it as-is.
     */
    private  String  teamId;  //用于详情接口

    private RecyclerView recycler_view;
    private CollaborativeManagementDescAdapter collaborativeManagementDescAdapter;
    private TextView tv_title, tv_submit;
    /**
     * Set by request: true only when the loaded record has no tasks. It gates the edit menu entry.
     */
    private boolean isUpdate = false;
    /**
     * Built from the detail response and needed before choosing people to forward to; null until a
     * load succeeds with a non-null body.
     */
    GCNameInfo gcNameInfo;
    TeamInfo teamInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // teamId must be read before request is called a few lines below, because that call puts
        // it in the request map.
        if (getIntent().getExtras() != null) {
            teamId = getIntent().getExtras().getString("teamId");
        }
        setContentView(R.layout.layout_collaborative_managementdesc);
        initView();
        initData();
        initEvent();
        // The argument is the progress text shown while loading; the broadcast reload passes an
        // empty string instead.
        request("加载中");
        // Registered after the first request is started; onDestroy undoes this registration.
        registerBoradcastReceiver();
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("GCNameInfo");
        myIntentFilter.addAction("userInfoList");
        myIntentFilter.addAction("fileTypeInfo");
        myIntentFilter.addAction("onRefDesc");
        myIntentFilter.addAction("isZF");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBoradcastReceiver; the receiver must not outlive the activity.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Only onRefDesc and isZF lead to any action here; other registered actions arrive and pass
     * through both checks without effect.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // onRefDesc is also sent by zhuanfa on success, so a forward from this screen reloads
            // the same detail.
            if (action.equals("onRefDesc")) {
                request("");
            }else if (action.equals("isZF")){
                String str="", idss="";
                // Joins the chosen users into comma-separated strings with no trailing comma, e.g.
                // ids 7 and 9 give "7,9". A null or empty list leaves idss empty, and the dialog
                // is still shown.
                List<UserInfo> userInfoList = (List<UserInfo>) intent.getExtras().get("userInfoList");
                if (userInfoList != null && userInfoList.size() > 0) {
                    for (int i = 0; i < userInfoList.size(); i++) {
                        if (i == userInfoList.size() - 1) {
                            str += userInfoList.get(i).getUserName();
                            idss += userInfoList.get(i).getUserId();
                        } else {
                            str += userInfoList.get(i).getUserName() + ",";
                            idss += userInfoList.get(i).getUserId() + ",";
                        }
                    }
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(CollaborativeManagementDescActivity.this);
                alertDialog.setTitle("系統提示");
                alertDialog.setMessage("是否用短信提示接收人?");
                // Copied into a final local so the anonymous dialog listeners can capture it.
                final String finalIdss = idss;
                alertDialog.setPositiveButton("提示", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // "1" is passed when the user picks the prompt button, "0" from the other
                        // button; both forward to the same ids.
                        zhuanfa("1", finalIdss);
                    }

                });
                alertDialog.setNegativeButton("不用", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        zhuanfa("0", finalIdss);
                    }
                });
                alertDialog.create().show();
            }
        }
    };


    @Override
    public void initView() {

        findViewById(R.id.tv_select_01).setOnClickListener(this);
        findViewById(R.id.tv_select_02).setOnClickListener(this);
        findViewById(R.id.tv_select_03).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("协同详细");
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setText("操作");
        // Hidden until request confirms the current user created the record.
        tv_submit.setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds the same list instance that request clears and refills, so only
        // notifyDataSetChanged is needed after a load; the field is initialized at declaration, so
        // it already exists here.
        collaborativeManagementDescAdapter = new CollaborativeManagementDescAdapter(this, cloudDataDescInfoArrayList);
        recycler_view.setAdapter(collaborativeManagementDescAdapter);
        // Scroll events are handed to the shared ImageLoader through AutoLoadScrollListener.
        recycler_view.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance()));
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
                // LinkedHashMap keeps insertion order, so the menu shows edit before delete.
                LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<>();
                menus.put("修改资料", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // isUpdate reflects the last successful load; a record that has tasks
                            // shows an error tip instead of opening the editor.
                            if (isUpdate){
                                startActivity(new Intent(CollaborativeManagementDescActivity.this, XTDescActivity.class).putExtra("teamId", teamId));
                            }else{
                                Toasts.showTips(CollaborativeManagementDescActivity.this, R.drawable.tips_error, "已处理,不可修改");
                            }

                    }
                });
                menus.put("删除资料", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delData();
                    }
                });
                SelfOptionMenuView.showMenu(this, menus, "选择操作");
                break;
            case R.id.tv_select_01:
                // Passes teamId under the key dataId.
                startActivity(new Intent(this, ZFReviewActivity.class).putExtra("dataId", teamId));
                break;
            case R.id.tv_select_02:
                // gcNameInfo is non-null only after a successful load, so a tap before that shows
                // the "select project first" tip.
                if (gcNameInfo != null) {
                    startActivity(new Intent(this, SelectRenYuanActivity.class).putExtra("isZF", true).putExtra("ProjectId", gcNameInfo.getProjectId()));
                } else {
                    Toasts.showTips(CollaborativeManagementDescActivity.this, R.drawable.tips_error, "请先选择工程");
                }
                break;
            case R.id.tv_select_03:
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("系統提示");
                alertDialog.setMessage("是否加入代办事项中?");
                alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Runs only from the confirm button; cancel just closes the dialog.
                        addDB();
                    }

                });
                alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.create().show();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilt by request on each load: entry 0 holds the whole response JSON with no title, an
     * optional entry titled "2" holds the images string, and one entry titled "1" per task holds
     * that task as JSON.
     */
    List<CloudDataDescInfo> cloudDataDescInfoArrayList = new ArrayList<>();

    /**
     * Fetches the record for teamId; log is the progress text passed to ApiClient.
     */
    public void request(String log) {
        Map<String, Object> map = new HashMap<>();
        map.put("teamId", teamId);
        ApiClient.requestNetHandle(this, AppConfig.getProjectTeam, log, map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                // The list is cleared even when parsing yields null, so a null body leaves the
                // screen empty after notifyDataSetChanged.
                teamInfo = JSON.parseObject(json, TeamInfo.class);
                cloudDataDescInfoArrayList.clear();
                if (teamInfo!=null) {
                    gcNameInfo = new GCNameInfo();
                    gcNameInfo.setProjectName("" + teamInfo.getProjectName());
                    gcNameInfo.setProjectId("" + teamInfo.getProjectId());
                    CloudDataDescInfo cloudDataDescInfo = new CloudDataDescInfo();
                    cloudDataDescInfo.setJson(json);
                    cloudDataDescInfoArrayList.add(cloudDataDescInfo);
                    // The images entry is added only when getImgs is non-empty; for example a
                    // record with images and two tasks yields four entries: detail, images, task,
                    // task.
                    if (!StringUtils.isEmpty(teamInfo.getImgs())){
                        CloudDataDescInfo cloudDataDescInfopic = new CloudDataDescInfo();
                        cloudDataDescInfopic.setTitle("2");
                        cloudDataDescInfopic.setJson("" + teamInfo.getImgs());
                        cloudDataDescInfoArrayList.add(cloudDataDescInfopic);
                    }
                    // Any task blocks editing; an empty or null task list allows it.
                    if (teamInfo.getTaskList()!=null&&teamInfo.getTaskList().size()>0){
                        isUpdate=false;
                        for (int i=0;i<teamInfo.getTaskList().size();i++){
                            CloudDataDescInfo cloudDataDescInfo1 = new CloudDataDescInfo();
                            cloudDataDescInfo1.setTitle("1");
                            cloudDataDescInfo1.setJson(JSON.toJSONString(teamInfo.getTaskList().get(i)));
                            cloudDataDescInfoArrayList.add(cloudDataDescInfo1);
                        }
                    }else{
                        isUpdate=true;
                    }
                    // Only the record's creator sees the operation button; any other user gets it
                    // hidden again on each reload.
                    if (teamInfo.getUserId().equals(AppContext.getInstance().getUserInfo().getUserId())) {
                        tv_submit.setVisibility(View.VISIBLE);
                    }else{
                        tv_submit.setVisibility(View.GONE);
                    }
                }
                // Runs whether or not teamInfo parsed, so a cleared list is also redrawn.
                collaborativeManagementDescAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                // A failed load closes the screen and then shows the server message.
                finish();
                Toasts.showTips(CollaborativeManagementDescActivity.this, R.drawable.tips_error, msg);
            }

            @Override
            public void onFailurePwd(String msg) {

            }
        });
    }

    /***
     * 转到我的待办事项中
     */
    public void addDB() {
        // Adds the record to the current user's to-do list, using teamId as flagId; the activity
        // closes only on success.
        Map<String, Object> map = new HashMap<>();
        map.put("type", "1");
        map.put("flagId", teamId);
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(this, AppConfig.addUserTask, "加载中", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                // On failure the screen stays open with the error tip instead.
                Toasts.showTips(CollaborativeManagementDescActivity.this, R.drawable.tips_success, "添加代办成功");
                finish();
            }

            @Override
            public void onFailure(String msg) {
                Toasts.showTips(CollaborativeManagementDescActivity.this, R.drawable.tips_error, msg);
            }

            @Override
            public void onFailurePwd(String msg) {

            }
        });
    }

    /***
     * 删除本条协同信息
     */
    public void delData() {
        // Deletes the record for the current user; on failure the screen stays open with the error
        // tip.
        Map<String, Object> map = new HashMap<>();
        map.put("teamId", teamId);
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(this, AppConfig.deleteProjectTeam, "删除中", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                Toasts.showTips(CollaborativeManagementDescActivity.this, R.drawable.tips_success, "删除成功");
                // The onRef action is not registered here; it is sent out for other receivers to
                // refresh their lists before this screen closes.
                sendBroadcast(new Intent("onRef"));
                finish();
            }

            @Override
            public void onFailure(String msg) {
                Toasts.showTips(CollaborativeManagementDescActivity.this, R.drawable.tips_error, msg);
            }

            @Override
            public void onFailurePwd(String msg) {

            }
        });
    }
    /***
     * 转发
     */
    public void zhuanfa(String isSendMessage, String ids) {
        // Forwards the record to the comma-separated user ids; isSendMessage is "1" or "0" from
        // the SMS prompt.
        Map<String, Object> map = new HashMap<>();
        map.put("forwardUserIds", ids);
        map.put("teamId", teamId);
        map.put("isSendMessage", isSendMessage);
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(this, AppConfig.forwardProjectTeam, "转发中", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                Toasts.showTips(CollaborativeManagementDescActivity.this, R.drawable.tips_success, "转发成功");
                // This activity's own receiver handles onRefDesc and calls request, so the detail
                // is reloaded after a successful forward.
                sendBroadcast(new Intent("onRefDesc"));
            }

            @Override
            public void onFailure(String msg) {
                Toasts.showTips(CollaborativeManagementDescActivity.this, R.drawable.tips_error, msg);
            }

            @Override
            public void onFailurePwd(String msg) {

            }
        });
    }
}
