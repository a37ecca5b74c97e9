/*
 * Shows one collaboration team record, chosen by the "teamId" intent extra, and lets the user
 * edit, forward, delete or add it to their to-do items. onCreate binds the views and registers a
 * broadcast receiver, then request() loads a TeamInfo from the server, and initData copies it into
 * the form and switches the form into edit mode. The project, stage and people picker screens send
 * their choices back as broadcasts, which replace the gcNameInfo, jieDuanInfo, userInfoList and
 * ids fields. The image grid is driven by two lists and the imgContent slot counter, with a cap of
 * nine images. Tapping "完成" runs sxPic, then updateImg, then update: local images are uploaded
 * first, the form is checked, and the changes are posted.
 */
package com.cyrivex.gczs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.GCNameInfo;
import com.cyrivex.gczs.entity.ImgUrlInfo;
import com.cyrivex.gczs.entity.JieDuanInfo;
import com.cyrivex.gczs.entity.TeamInfo;
import com.cyrivex.gczs.entity.UserInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.L;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.MyGridView;
import com.cyrivex.gczs.view.SYView;
import com.cyrivex.gczs.view.Toasts;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import self.androidbase.activity.ImagePagerActivity;
import self.androidbase.activity.SelectImageActivity;
import self.androidbase.utils.DensityUtils;
import self.androidbase.views.SelfOptionMenuView;

/**
 * Every id-bearing view registered in initView routes its click through onClick, which switches on
 * the view id; the other screens talk back only through the broadcast actions registered below.
 */
public class XTDescActivity extends BasesActivity {
    private TextView tv_title, tv_submit, tv_wancheng;
    /**
     * Project currently chosen; set by a "GCNameInfo" broadcast, or built from the loaded record
     * in initData if still null, and required by update.
     */
    GCNameInfo gcNameInfo;
    /**
     * Stage currently chosen; filled the same way as gcNameInfo, and update rejects it when its
     * stage id is empty.
     */
    JieDuanInfo jieDuanInfo;
    TeamInfo teamInfo;
    private EditText et_beizhu;
    private LinearLayout ll_userList;
    /**
     * Receivers of the edit form; update refuses to save while this is null or empty, and initData
     * replaces it with the server's user list whenever that list is non-empty.
     */
    List<UserInfo> userInfoList;
    private EditText et_didian, et_createName, et_phone;
    private TextView tv_start_time, tv_end_time;
    private TextView tv_gc_name, tv_jieduan, tv_renyuan;
    /**
     * Backing list of the grid adapter (the same list object): all image entries plus an empty
     * string "" that renders as the add-image tile.
     */
    List<String> listImg = new ArrayList<>();
    /**
     * The real image entries without the "" tile; entries that contain AppConfig.mainUrlImg are
     * already on the server, the rest are local paths picked by the user.
     */
    List<String> listImgZJ = new ArrayList<>();
    private GridViewAdapter gridViewAdapter;
    private MyGridView gview;
    /**
     * Stays null when the activity is started without extras, and is then sent as-is in every
     * request.
     */
    private String teamId;
    /**
     * Gates the project, stage, people and time pickers and decides whether tapping an image opens
     * the pager or asks to delete it.
     */
    private boolean isUpdate = false;
    /**
     * Holds either the server's text from initData or a time picked in showendTime, formatted by
     * getTime.
     */
    private String endTime;
    private String startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before request(), because the request's success path calls initData,
        // which writes into the views it binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_xt_desc);
        if (getIntent().getExtras() != null) {
            teamId = getIntent().getExtras().getString("teamId");
        }
        initView();
        initEvent();
        // The receiver is registered before the first load so that picker results and refresh
        // broadcasts are not lost; onDestroy unregisters it.
        registerBoradcastReceiver();
        request();
    }


    /**
     * Listens for the five custom actions that the picker screens and this activity send.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("GCNameInfo");
        myIntentFilter.addAction("userInfoList");
        myIntentFilter.addAction("jieDuanInfo");
        myIntentFilter.addAction("onRefDesc");
        myIntentFilter.addAction("isZF");

        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        // Each branch reads a differently keyed extra; selections overwrite the matching field,
        // and the label shows the new value.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("GCNameInfo")) {
                gcNameInfo = (GCNameInfo) intent.getExtras().get("GCNameInfo");
                tv_gc_name.setText("" + gcNameInfo.getProjectName());
            } else if (action.equals("userInfoList")) {
                // ids is cleared first so that it is rebuilt from scratch and does not keep ids
                // from an earlier selection.
                ids = "";
                userInfoList = (List<UserInfo>) intent.getExtras().get("userInfoList");
                if (userInfoList != null && userInfoList.size() > 0) {
                    String str = "";
                    // Joins names and ids with commas and no trailing comma; users A (id 3) and B
                    // (id 7) give "A,B" and "3,7".
                    for (int i = 0; i < userInfoList.size(); i++) {
                        if (i == userInfoList.size() - 1) {
                            str = str + userInfoList.get(i).getUserName();
                            ids = ids + userInfoList.get(i).getUserId();
                        } else {
                            str = str + userInfoList.get(i).getUserName() + ",";
                            ids = ids + userInfoList.get(i).getUserId() + ",";
                        }
                    }
                    tv_renyuan.setText("" + str);
                } else {
                    // With an empty or missing list, ids stays "" and update will later refuse to
                    // save until a receiver is chosen.
                    tv_renyuan.setText("请根据工程选择人员");
                }
            } else if (action.equals("jieDuanInfo")) {
                // The stage arrives under the extra key "JD", not under the action name.
                jieDuanInfo = (JieDuanInfo) intent.getExtras().get("JD");
                tv_jieduan.setText("" + jieDuanInfo.getStageName());
            } else if (action.equals("onRefDesc")) {
                // Sent by zhuanfa and update after a successful call, so this receiver reloads the
                // record from the server.
                request();
            } else if (action.equals("isZF")) {
                // Forward recipients from SelectRenYuanActivity started with isZF set; kept in
                // locals so they do not replace the edit form's userInfoList or ids.
                String idss = "";
                List<UserInfo> userInfoList = (List<UserInfo>) intent.getExtras().get("userInfoList");
                if (userInfoList != null && userInfoList.size() > 0) {
                    String str = "";
                    for (int i = 0; i < userInfoList.size(); i++) {
                        if (i == userInfoList.size() - 1) {
                            str = str + userInfoList.get(i).getUserName();
                            idss = idss + userInfoList.get(i).getUserId();
                        } else {
                            str = str + userInfoList.get(i).getUserName() + ",";
                            idss = idss + userInfoList.get(i).getUserId() + ",";
                        }
                    }
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(XTDescActivity.this);
                alertDialog.setTitle("系統提示");
                alertDialog.setMessage("是否用短信提示接收人?");
                // A separate copy for the dialog's anonymous listeners, which capture it after the
                // loop has built the id string.
                String finalIdss = idss;
                alertDialog.setPositiveButton("提示", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // "1" asks the server to also notify the recipients by text message and
                        // "0" does not, as noted where zhuanfa builds its map.
                        zhuanfa("1", finalIdss);
                    }
                });

                alertDialog.setNegativeButton("不用", new DialogInterface.OnClickListener() {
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
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBoradcastReceiver in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void initView() {
        // These three buttons open the review list, pick forward recipients, and add the record to
        // the to-do items.
        findViewById(R.id.tv_select_01).setOnClickListener(this);
        findViewById(R.id.tv_select_02).setOnClickListener(this);
        findViewById(R.id.tv_select_03).setOnClickListener(this);

        ll_userList = (LinearLayout) findViewById(R.id.ll_userList);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);

        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_wancheng = (TextView) findViewById(R.id.tv_wancheng);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("修改协同");
        tv_submit.setText("操作");
        tv_wancheng.setText("完成");
        tv_wancheng.setVisibility(View.VISIBLE);

        findViewById(R.id.ll_jieduan).setOnClickListener(this);
        findViewById(R.id.ll_gcname).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);

        findViewById(R.id.ll_select_renyuan).setOnClickListener(this);
        findViewById(R.id.ll_start_time).setOnClickListener(this);
        findViewById(R.id.ll_end_time).setOnClickListener(this);

        tv_gc_name = (TextView) findViewById(R.id.tv_gc_name);
        tv_jieduan = (TextView) findViewById(R.id.tv_jieduan);
        tv_renyuan = (TextView) findViewById(R.id.tv_renyuan);

        et_beizhu = (EditText) findViewById(R.id.et_beizhu);
        et_didian = (EditText) findViewById(R.id.et_didian);
        et_createName = (EditText) findViewById(R.id.et_createName);
        et_phone = (EditText) findViewById(R.id.et_phone);

        // tv_submit, which opens the edit/delete menu, starts hidden, so editing is entered
        // through initData instead.
        tv_submit.setVisibility(View.GONE);
        gview = (MyGridView) findViewById(R.id.gview);
        // The adapter keeps a reference to listImg itself, so later changes to listImg followed by
        // notifyDataSetChanged redraw the grid.
        gridViewAdapter = new GridViewAdapter(this, listImg);
        gview.setAdapter(gridViewAdapter);
    }

    @Override
    public void initData() {
        // Runs after every successful load, so the lists, the slot count and the feedback rows are
        // reset first; a refresh therefore does not add duplicates.
        listImg.clear();
        listImgZJ.clear();
        imgContent = 9;
        ll_userList.removeAllViews();
        if (teamInfo.getTaskList() != null) {
            for (int i = 0; i < teamInfo.getTaskList().size(); i++) {
                // One SYView row per task, labelled with that task's user name followed by "反馈".
                ll_userList.addView(new SYView(this, teamInfo.getTaskList().get(i), teamInfo.getTaskList().get(i).getUserName() + "反馈"));
            }
        }

        // Defaults are taken from the record only when no picker choice exists, so a project or
        // stage chosen earlier survives a reload.
        if (gcNameInfo == null) {
            gcNameInfo = new GCNameInfo();
            gcNameInfo.setProjectName("" + teamInfo.getProjectName());
            gcNameInfo.setProjectId("" + teamInfo.getProjectId());
        }
        if (jieDuanInfo == null) {
            jieDuanInfo = new JieDuanInfo();
            jieDuanInfo.setStageName("" + teamInfo.getStageName());
            jieDuanInfo.setStageId(teamInfo.getStageId());
        }
        tv_gc_name.setText("" + gcNameInfo.getProjectName());
        tv_jieduan.setText("" + jieDuanInfo.getStageName());

        // A non-empty server user list replaces any earlier picker choice; with the same joining
        // rule, users A (3) and B (7) give "A,B" and ids "3,7".
        if (teamInfo.getUserList() != null && teamInfo.getUserList().size() > 0) {
            userInfoList = teamInfo.getUserList();
            String str = "";
            ids = "";
            for (int i = 0; i < teamInfo.getUserList().size(); i++) {
                if (i == teamInfo.getUserList().size() - 1) {
                    str = str + teamInfo.getUserList().get(i).getUserName();
                    ids = ids + teamInfo.getUserList().get(i).getUserId();
                    tv_renyuan.setText(teamInfo.getUserList().get(i).getUserName());
                } else {
                    str = str + teamInfo.getUserList().get(i).getUserName() + ",";
                    ids = ids + teamInfo.getUserList().get(i).getUserId() + ",";
                }
            }
            tv_renyuan.setText("" + str);
        }

        tv_start_time.setText("" + teamInfo.getBeginTime());
        tv_end_time.setText("" + teamInfo.getEndTime());
        startTime = "" + teamInfo.getBeginTime();
        endTime = "" + teamInfo.getEndTime();

        et_beizhu.setText("" + teamInfo.getRemark());
        et_didian.setText("" + teamInfo.getPlace());
        et_createName.setText("" + teamInfo.getContactsName());
        et_phone.setText("" + teamInfo.getContactsPhone());


        et_beizhu.setEnabled(false);
        et_didian.setEnabled(false);
        et_createName.setEnabled(false);
        et_phone.setEnabled(false);
        // The record stores images as comma-separated relative paths; "a.jpg,b.jpg" becomes two
        // full URLs in both lists and leaves imgContent at 9 - 2 = 7.
        if (!StringUtils.isEmpty(teamInfo.getImgs())) {
            String[] imgs = teamInfo.getImgs().split(",");
            if (imgs != null && imgs.length > 0) {
                for (int i = 0; i < imgs.length; i++) {
                    listImg.add(AppConfig.mainUrlImg + imgs[i]);
                    listImgZJ.add(AppConfig.mainUrlImg + imgs[i]);
                }
                gridViewAdapter.notifyDataSetChanged();
                imgContent = imgContent - imgs.length;
            }
        }


        // The loaded record always ends up editable: the fields are enabled, isUpdate is set and
        // the add tile is appended.
        et_beizhu.setEnabled(true);
        isUpdate = true;
        et_beizhu.setEnabled(true);
        et_didian.setEnabled(true);
        et_createName.setEnabled(true);
        et_phone.setEnabled(true);
        tv_wancheng.setVisibility(View.VISIBLE);
        tv_submit.setVisibility(View.GONE);
        // The add tile is only appended while there is room, so a record with nine images shows no
        // tile.
        if (listImg != null && listImg.size() < 9) {
            listImg.add("");
        }
        gridViewAdapter.notifyDataSetChanged();

    }


    /**
     * The other clickable views were already registered in initView.
     */
    @Override
    public void initEvent() {
        tv_wancheng.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_submit:
                // LinkedHashMap keeps the insertion order, so the menu lists edit before delete.
                LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<>();
                menus.put("修改资料", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same switch into edit mode as at the end of initData.
                        et_beizhu.setEnabled(true);
                        isUpdate = true;
                        et_beizhu.setEnabled(true);
                        et_didian.setEnabled(true);
                        et_createName.setEnabled(true);
                        et_phone.setEnabled(true);
                        tv_wancheng.setVisibility(View.VISIBLE);
                        tv_submit.setVisibility(View.GONE);
                        if (listImg != null && listImg.size() < 9) {
                            listImg.add("");
                        }
                        gridViewAdapter.notifyDataSetChanged();
                    }
                });
                menus.put("删除资料", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    delData();
                    }
                });
                // Shows the ordered labels as an option menu whose entries run the matching
                // listeners.
                SelfOptionMenuView.showMenu(this, menus, "选择操作");
                break;
            case R.id.tv_wancheng:
                // Saving starts with the image step; sxPic ends in update, which validates and
                // posts the form.
                sxPic();
                break;
            case R.id.ll_gcname:
                // Pickers open only in edit mode; their results come back through the broadcast
                // receiver, not onActivityResult.
                if (isUpdate) {
                    startActivity(new Intent(this, GCNameTypeActivity.class));
                }
                break;
            case R.id.tv_select_01:
                startActivity(new Intent(this, ZFReviewActivity.class).putExtra("dataId", teamId));
                break;
            case R.id.tv_select_02:
                // gcNameInfo is null only before the first successful load, because initData
                // always fills it.
                if (gcNameInfo != null) {
                    // The isZF flag tells the picker to answer with the "isZF" broadcast, which
                    // leads to the forward dialog and zhuanfa.
                    startActivity(new Intent(this, SelectRenYuanActivity.class).putExtra("isZF", true).putExtra("ProjectId", gcNameInfo.getProjectId()));
                } else {
                    Toasts.showTips(this, R.drawable.tips_error, "请先选择工程");
                }
                break;
            case R.id.tv_select_03:
                // Asks before calling addDB; cancelling only closes the dialog.
                AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
                alertDialog2.setTitle("系統提示");
                alertDialog2.setMessage("是否加入代办事项中?");
                alertDialog2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        addDB();
                    }
                });
                alertDialog2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog2.create().show();
                break;
            case R.id.ll_jieduan:
                if (isUpdate) {
                    startActivity(new Intent(this, JieDuanActivity.class));
                }
                break;
            case R.id.ll_select_renyuan:
                if (isUpdate) {
                    if (gcNameInfo != null) {
                        startActivity(new Intent(this, SelectRenYuanActivity.class).putExtra("ProjectId", gcNameInfo.getProjectId()));
                    } else {
                        Toasts.showTips(this, R.drawable.tips_error, "请先选择工程");
                    }
                }

                break;
            case R.id.ll_start_time:
                if (isUpdate) {
                    showstartTime();
                }
                break;
            case R.id.ll_end_time:
                if (isUpdate) {
                    showendTime();
                }
                break;
        }
    }


    /**
     * Splits the real images by whether they contain AppConfig.mainUrlImg: for [base+"a.jpg",
     * "/sdcard/x.jpg"], "/sdcard/x.jpg" is uploaded and the URL is kept. With no images,
     * update("") is called directly.
     */
    public void sxPic() {
        if (listImgZJ != null && listImgZJ.size() > 0) {
            List<String> imgList = new ArrayList<>();
            List<String> imgListUrl = new ArrayList<>();
            for (int i = 0; i < listImgZJ.size(); i++) {
                if (listImgZJ.get(i).indexOf(AppConfig.mainUrlImg) == -1) {
                    imgList.add(listImgZJ.get(i));
                } else {
                    imgListUrl.add(listImgZJ.get(i));
                }
            }
            updateImg(imgList, imgListUrl);
        } else {
            update("");
        }
    }


    /**
     * The parameter listImg shadows the field and holds only local paths here; listImgUrl holds
     * images already stored on the server.
     */
    public void updateImg(final List<String> listImg, final List<String> listImgUrl) {
        Map<String, Object> map = new HashMap<>();
        if (listImg != null && listImg.size() > 0) {
            for (int i = 0; i < listImg.size(); i++) {
                File file = new File(listImg.get(i).replace("file://", ""));
                map.put("" + i, file);
            }


            ApiClient.requestNetHandle(this, AppConfig.updateLoadImg, "加载中", map, new ResultListener() {
                @Override
                public void onSuccess(String json, String msg) {
                    ImgUrlInfo imgUrlInfo = JSON.parseObject(json, ImgUrlInfo.class);
                    if (imgUrlInfo != null) {
                        // The kept server images are reduced back to relative paths, each followed
                        // by a comma, and the uploaded value is appended: ["base/a.jpg"] plus
                        // upload "x.jpg" gives "a.jpg,x.jpg".
                        String urls = "";
                        if (listImgUrl != null && listImgUrl.size() > 0) {
                            for (int i = 0; i < listImgUrl.size(); i++) {
                                urls = urls + listImgUrl.get(i).replace(AppConfig.mainUrlImg, "") + ",";
                            }
                        }
                        urls = urls + imgUrlInfo.getUrl();
                        // A null parse result skips update, so nothing is saved and no message is
                        // shown.
                        update(urls);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    Toasts.showTips(XTDescActivity.this, R.drawable.tips_error, msg);
                }

                @Override
                public void onFailurePwd(String msg) {

                }
            });
        } else if (listImgUrl != null && listImgUrl.size() > 0) {
            // With nothing to upload, the relative paths are joined without a trailing comma:
            // "a.jpg" and "b.jpg" give "a.jpg,b.jpg".
            String urls = "";
            for (int i = 0; i < listImgUrl.size(); i++) {
                if ((i + 1) == listImgUrl.size()) {
                    urls = urls + listImgUrl.get(i).replace(AppConfig.mainUrlImg, "");
                } else {
                    urls = urls + listImgUrl.get(i).replace(AppConfig.mainUrlImg, "") + ",";
                }
            }
            update(urls);
        }
    }

    /**
     * Adds this record to the current user's to-do items, with type "1" and the team id as flagId,
     * then closes the screen on success.
     */
    public void addDB() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "1");
        map.put("flagId", teamId);
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(this, AppConfig.addUserTask, "加载中", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                Toasts.showTips(XTDescActivity.this, R.drawable.tips_success, "添加代办成功");
                finish();
            }

            @Override
            public void onFailure(String msg) {
                Toasts.showTips(XTDescActivity.this, R.drawable.tips_error, msg);
            }

            @Override
            public void onFailurePwd(String msg) {

            }
        });
    }


    /**
     * After deleting, the "onRef" broadcast lets listening screens reload before this one closes.
     */
    public void delData() {
        Map<String, Object> map = new HashMap<>();
        map.put("teamId", teamId);
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(this, AppConfig.deleteProjectTeam, "删除中", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                Toasts.showTips(XTDescActivity.this, R.drawable.tips_success, "删除成功");
                sendBroadcast(new Intent("onRef"));
                finish();
            }

            @Override
            public void onFailure(String msg) {
                Toasts.showTips(XTDescActivity.this, R.drawable.tips_error, msg);
            }

            @Override
            public void onFailurePwd(String msg) {

            }
        });
    }

    /**
     * The ids parameter shadows the field and holds the forward recipients from the "isZF" dialog,
     * not the edit form's receivers.
     */
    public void zhuanfa(String isSendMessage, String ids) {
        Map<String, Object> map = new HashMap<>();
        map.put("forwardUserIds", ids);
        map.put("teamId", teamId);
        map.put("isSendMessage", isSendMessage);// 是否短信提示，0 否 1 是
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(this, AppConfig.forwardProjectTeam, "转发中", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                Toasts.showTips(XTDescActivity.this, R.drawable.tips_success, "转发成功");
                // This activity's own receiver handles "onRefDesc" by calling request(), so the
                // record reloads after forwarding.
                sendBroadcast(new Intent("onRefDesc"));
            }

            @Override
            public void onFailure(String msg) {
                Toasts.showTips(XTDescActivity.this, R.drawable.tips_error, msg);
            }

            @Override
            public void onFailurePwd(String msg) {

            }
        });
    }


    /**
     * Loads the record for teamId; on success initData fills the form, and a null parse result
     * leaves the form unchanged.
     */
    public void request() {
        Map<String, Object> map = new HashMap<>();
        map.put("teamId", teamId);
        ApiClient.requestNetHandle(this, AppConfig.getProjectTeam, "加载中", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                teamInfo = JSON.parseObject(json, TeamInfo.class);
                if (teamInfo != null) {
                    initData();
                }
            }

            @Override
            public void onFailure(String msg) {
                Toasts.showTips(XTDescActivity.this, R.drawable.tips_error, msg);
            }

            @Override
            public void onFailurePwd(String msg) {

            }
        });
    }


    /**
     * Draws each string in its list as a photo cell, with an empty string drawn as the add tile;
     * its click handlers change the activity's lists directly.
     */
    public class GridViewAdapter extends BaseAdapter {
        Context context;
        List<String> list;

        public GridViewAdapter(Context _context, List<String> _list) {
            list = _list;
            context = _context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call instead of reusing convertView.
            View view = LayoutInflater.from(context).inflate(R.layout.item_photo, null);
            final ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            final ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
            // 图片宽高取屏幕宽度的四分之一
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) iv_photo.getLayoutParams();
            // On a 1080 px wide screen each cell is 1080 / 4 = 270 px square.
            linearParams.height = (int) (DensityUtils.getWidthInPx(context) / 4.0F);
            linearParams.width = (int) (DensityUtils.getWidthInPx(context) / 4.0F);


            iv_photo.setLayoutParams(linearParams);


            // The empty add tile gets no image, only its click handler.
            if (!StringUtils.isEmpty(list.get(position))) {
                ImageLoader.getInstance().displayImage(list.get(position), iv_photo, AppContext.image_display_options);
                File f = new File(list.get(position).replace("file://", ""));
                L.d("NIU", "" + f.exists());

            }
            if (!StringUtils.isEmpty(list.get(position))) {
                img_close.setVisibility(View.VISIBLE);
            } else {
                img_close.setVisibility(View.GONE);
            }
            img_close.setVisibility(View.GONE);
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry from the real images, rebuilds the grid list from them and
                    // adds the tile back unless nine images remain.
                    if (listImgZJ.contains(list.get(position))) {
                        imgContent = imgContent + 1;
                        listImgZJ.remove(list.get(position));
                        listImg.clear();
                        listImg.addAll(listImgZJ);
                        if (listImgZJ.size() != 9) {
                            listImg.add("");
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A real image opens the pager when not editing, and asks to delete it when
                    // editing; the add tile opens the image picker.
                    if (!StringUtils.isEmpty(list.get(position))) {
                        if (!isUpdate) {
                            // The pager gets every real image and starts at the tapped position,
                            // which matches because listImg holds the same images in the same
                            // order before its trailing tile.
                            String[] strImg = new String[listImgZJ.size()];
                            for (int i = 0; i < listImgZJ.size(); i++) {
                                strImg[i] = listImgZJ.get(i);
                            }
                            context.startActivity(new Intent(context, ImagePagerActivity.class).putExtra("image_index", position).putExtra("image_urls", strImg));
                        } else {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                            alertDialog.setTitle("系統提示");
                            alertDialog.setMessage("确定删除这张图片?");
                            alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    L.d("NEW", "listImg:" + listImg.size());
                                    L.d("NEW", "listImgZJ:" + listImgZJ.size());
                                    L.d("NEW", "listImgZJ:" + position);
                                    // Deleting frees one slot for the picker.
                                    imgContent = imgContent + 1;
                                    // List.remove(Object) removes the first equal string from each
                                    // list.
                                    if (listImg.contains(list.get(position))) {
                                        listImgZJ.remove(list.get(position));
                                        listImg.remove(list.get(position));
                                    }
                                    // Guarantees exactly one add tile after a deletion, even when
                                    // the grid was full before.
                                    if (!listImg.contains("")) {
                                        listImg.add("");
                                    }
                                    gridViewAdapter.notifyDataSetChanged();
                                }
                            });

                            alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.create().show();
                        }
                    } else {
                        // Positions past the ninth cell are ignored.
                        if ((position + 1) > 9) {
                            return;
                        }
                        // Passes the remaining slot count so the picker limits how many images can
                        // be chosen.
                        selectImages(imgContent);
                    }
                }
            });
            return view;
        }
    }

    /**
     * Remaining image slots out of nine; initData lowers it for server images, onActivityResult
     * for picked ones, and deletions raise it.
     */
    int imgContent = 9;

    public void selectImages(int imgContent) {
        // Request code 1000 is the one onActivityResult checks for; "count" caps the number of
        // images returned.
        startActivityForResult(new Intent(this, SelectImageActivity.class).putExtra("count", imgContent), 1000);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.d("NIU", "requestCode:" + requestCode + "---resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            String[] strImg = (String[]) data.getExtras().get("paths");
            if (strImg != null && strImg.length > 0) {
                listImg.clear();
                imgContent = imgContent - strImg.length;
                for (int i = 0; i < strImg.length; i++) {
                    L.d("NIU", strImg[i]);
                    listImgZJ.add(strImg[i]);
                }
                // The grid list is rebuilt from the real images so that the old tile does not stay
                // in the middle.
                listImg.addAll(listImgZJ);
                // The tile is added back unless the list holds exactly nine images.
                if (listImg.size() != 9) {
                    listImg.add("");
                }
                gridViewAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * The picker opens at the current time, not at the stored start time; a selection updates both
     * the label and startTime in getTime's format.
     */
    public void showstartTime() {
        TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {

                tv_start_time.setText("" + getTime(date));
                startTime = "" + getTime(date);
            }
        });
        pvTime.show();
    }


    /**
     * Same as showstartTime, but for the end label and endTime; the two times are not compared
     * with each other.
     */
    public void showendTime() {

        TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {

                tv_end_time.setText("" + getTime(date));
                endTime = "" + getTime(date);
            }
        });
        pvTime.show();
    }


    /**
     * Formats as year-month-day hour:minute; a new SimpleDateFormat per call avoids sharing that
     * non-thread-safe class.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }


    /**
     * Comma-joined user ids of the edit form's receivers, sent as spUserId by update.
     */
    String ids = "";

    /**
     * Checks run in order — project, receivers, start, end, stage, place, contact name, phone —
     * and the first failure shows its message and stops; the remark may be empty.
     */
    public void update(String imgs) {
        if (gcNameInfo == null) {
            Toasts.showTips(XTDescActivity.this, R.drawable.tips_error, "请选择工程");
        } else if (userInfoList != null && userInfoList.size() > 0) {
            if (StringUtils.isEmpty(startTime)) {
                Toasts.showTips(XTDescActivity.this, R.drawable.tips_error, "请选择履行开始时间");
            } else if (StringUtils.isEmpty(endTime)) {
                Toasts.showTips(XTDescActivity.this, R.drawable.tips_error, "请选择履行结束时间");
            } else if (StringUtils.isEmpty(jieDuanInfo.getStageId())) {
                Toasts.showTips(XTDescActivity.this, R.drawable.tips_error, "请选择事项名称");
            } else {
                String didian = et_didian.getText().toString();
                if (StringUtils.isEmpty(didian)) {
                    Toasts.showTips(XTDescActivity.this, R.drawable.tips_error, "请输入履行地点");
                } else {
                    String createName = et_createName.getText().toString();
                    if (StringUtils.isEmpty(createName)) {
                        Toasts.showTips(XTDescActivity.this, R.drawable.tips_error, "请输入创建人");
                    } else {
                        String phone = et_phone.getText().toString();
                        if (StringUtils.isEmpty(phone)) {
                            Toasts.showTips(XTDescActivity.this, R.drawable.tips_error, "请输入联系方式");
                        } else {
                            String beizhu = et_beizhu.getText().toString();
                            if (StringUtils.isEmpty(beizhu)) {
                            }
                            Map<String, Object> map = new HashMap<>();
                            map.put("teamId", teamId);
                            map.put("stageId", jieDuanInfo.getStageId());
                            map.put("contactsName", createName);
                            map.put("endTime", endTime);
                            map.put("beginTime", startTime);
                            map.put("place", didian);
                            map.put("remark", beizhu);
                            map.put("contactsPhone", phone);
                            map.put("projectId", "" + gcNameInfo.getProjectId());
                            map.put("spUserId", ids);
                            map.put("userId", AppContext.getInstance().getUserInfo().getUserId());

                            // With no images, the server receives a single comma.
                            if (StringUtils.isEmpty(imgs)) {
                                map.put("imgs", ",");
                            } else {
                                map.put("imgs", imgs);
                            }

                            ApiClient.requestNetHandle(this, AppConfig.modifyProjectTeam, "修改中", map, new ResultListener() {
                                @Override
                                public void onSuccess(String json, String msg) {
                                    Toasts.showTips(XTDescActivity.this, R.drawable.tips_success, "修改成功");
                                    // Both refresh broadcasts go out before the screen closes:
                                    // "onRef" for other screens and "onRefDesc" for the detail
                                    // view.
                                    sendBroadcast(new Intent("onRef"));
                                    sendBroadcast(new Intent("onRefDesc"));
                                    finish();
                                }

                                @Override
                                public void onFailure(String msg) {
                                    Toasts.showTips(XTDescActivity.this, R.drawable.tips_error, msg);
                                }

                                @Override
                                public void onFailurePwd(String msg) {

                                }
                            });
                        }

                    }

                }
            }
        } else {
            Toasts.showTips(XTDescActivity.this, R.drawable.tips_error, "请至少选择一个接收人员");
        }
    }


}
