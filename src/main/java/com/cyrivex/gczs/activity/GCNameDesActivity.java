/*
 * Shows one project data record fetched by the dataId extra and lets the user change its project,
 * people to notify, file type, remark and images, then submit, delete, forward or queue it as a
 * task. onCreate wires the views, calls request(), whose success parses the record and runs
 * initData() to fill the screen and both image lists, then registers a receiver that takes
 * project, people and file-type choices plus the reload and forward signals as broadcasts.
 * listImgZJ holds the real images; listImg mirrors it for the grid with an empty string as a
 * trailing add tile, and imgContent counts free slots out of nine. Done runs sxPic(), which has
 * updateImg() upload only local images before update() sends the edit. update() and zhuanfa()
 * broadcast onRefDesc, which reaches this screen's own receiver and calls request() again.
 */
package com.cyrivex.gczs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.EngineeringDataInfo;
import com.cyrivex.gczs.entity.FileTypeInfo;
import com.cyrivex.gczs.entity.GCNameInfo;
import com.cyrivex.gczs.entity.ImgUrlInfo;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import self.androidbase.activity.ImagePagerActivity;
import self.androidbase.activity.SelectImageActivity;
import self.androidbase.utils.DensityUtils;
import self.androidbase.views.SelfOptionMenuView;

public class GCNameDesActivity extends BasesActivity {

    //所有的控件
    private LinearLayout ll_back, ll_gcname, ll_selelct_renyuan, ll_file_type, ll_userList;
    private TextView tv_title, tv_submit, tv_wancheng, tv_gc_name, tv_gc_username, tv_gc_time, tv_file_type;
    private EditText et_beizhu;
    private TextView tv_renyuan;

    /**
     * Record id from the launching intent's extras; it stays null if there were none and is sent
     * unchanged by request(), update(), delData(), zhuanfa() and addDB(), and passed on to the
     * review screen.
     */
    private String dataId;

    /**
     * Last record parsed by request(); initData() reads it throughout, so initData() must only run
     * once this is non-null.
     */
    EngineeringDataInfo dataInfo;

    private MyGridView gview;
    /**
     * Built in initView() over the listImg object itself, so listImg must be changed in place with
     * clear/add/remove and never reassigned, or the grid would keep drawing the old list.
     */
    private GridViewAdapter gridViewAdapter;

    /**
     * Grid contents: the entries of listImgZJ plus, while fewer than nine, one empty string that
     * the adapter draws as the add tile.
     */
    List<String> listImg = new ArrayList<String>();

    /**
     * Edit mode flag; when true the project, people and file-type rows open their pickers and
     * tapping a photo asks to delete it instead of opening the viewer. Set by initData() and by
     * the edit menu item.
     */
    private boolean isUpdate = false;
    /**
     * People to notify; update() refuses to send while it is null or empty. Filled from the record
     * or from a userInfoList broadcast, and replaced by an empty list when a new project arrives.
     */
    List<UserInfo> userInfoList = new ArrayList<>();
    /**
     * Chosen file type; initData() builds one from the record only while this is null, so a choice
     * received by broadcast survives a reload.
     */
    FileTypeInfo fileTypeInfo;

    /**
     * Chosen project; like fileTypeInfo it is only built from the record while null, and its
     * project id is passed to the people picker for both editing and forwarding.
     */
    GCNameInfo gcNameInfo;
    String[] imgs;
    /**
     * Comma-separated user ids built from the record's userList in initData() and in the
     * userInfoList branch of the receiver, and sent as userIds by update().
     */
    String ids = "";

    /**
     * 广播
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            // The filter registers exactly these five actions, so each delivered intent matches
            // one branch below.
            String action = intent.getAction();
            if (action.equals("GCNameInfo")) {
                gcNameInfo = (GCNameInfo) intent.getExtras().get("GCNameInfo");
                tv_gc_name.setText("" + gcNameInfo.getProjectName());
                // People are picked from the project's members, so a new project drops the earlier ones.
                userInfoList = new ArrayList<>();
                ids = "";
                tv_renyuan.setText("");
            } else if (action.equals("userInfoList")) {
                // Only a non-empty list replaces the current people; an empty or missing list
                // leaves userInfoList and ids as they were and just shows the prompt text.
                List<UserInfo> userInfoList_ = (List) intent.getExtras().get("userInfoList");
                if (userInfoList_ != null && userInfoList_.size() > 0) {
                    ids = "";
                    userInfoList = userInfoList_;
                    String name = "";
                    // Joins names and ids with commas and no trailing comma: users A (id 3) and B
                    // (id 7) give "A,B" and "3,7".
                    for (int i = 0; i < userInfoList_.size(); i++) {
                        if (i == userInfoList_.size() - 1) {
                            name += userInfoList_.get(i).getUserName();
                            ids += userInfoList_.get(i).getUserId();
                        } else {
                            name += userInfoList_.get(i).getUserName() + ",";
                            ids += userInfoList_.get(i).getUserId() + ",";
                        }
                    }
                    tv_renyuan.setText(name);
                } else {
                    tv_renyuan.setText("请根据工程选择人员");
                }
            } else if (action.equals("fileTypeInfo")) {
                fileTypeInfo = (FileTypeInfo) intent.getExtras().get("fileTypeInfo");
                tv_file_type.setText("" + fileTypeInfo.getDtName());
            } else if (action.equals("onRefDesc")) {
                // update() and zhuanfa() send this after a successful call, so the record is
                // fetched again and initData() rebuilds the screen.
                request();
            } else if (action.equals("isZF")) {
                // Forward path: the picked people go into local variables only, leaving the edit's
                // userInfoList field and ids field untouched; with no people picked ids1 stays
                // empty and is still sent.
                String ids1 = "";
                List<UserInfo> userInfoList = (List) intent.getExtras().get("userInfoList");
                if (userInfoList != null && userInfoList.size() > 0) {
                    String name = "";
                    for (int i = 0; i < userInfoList.size(); i++) {
                        if (i == userInfoList.size() - 1) {
                            name += userInfoList.get(i).getUserName();
                            ids1 += userInfoList.get(i).getUserId();
                        } else {
                            name += userInfoList.get(i).getUserName() + ",";
                            ids1 += userInfoList.get(i).getUserId() + ",";
                        }
                    }
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(GCNameDesActivity.this);
                alertDialog.setTitle("系統提示");
                alertDialog.setMessage("是否用短信提示接收人?");
                // Copied to an effectively final local so both dialog listeners can capture it.
                String finalIds = ids1;
                // The positive button sends isSendMessage "1", the negative one "0"; either way
                // the forward request goes out.
                alertDialog.setPositiveButton("提示", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        zhuanfa("1", finalIds);
                    }
                });
                alertDialog.setNegativeButton("不用", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        zhuanfa("0", finalIds);
                    }
                });
                alertDialog.create().show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gc_desc);

        // Without extras dataId stays null and request() still runs with it.
        if (getIntent().getExtras() != null) {
            dataId = getIntent().getExtras().getString("dataId");
        }
        //初始化view
        initView();

        //初始化事件
        initEvent();

        // The record arrives asynchronously and initData() runs only from the success callback,
        // which is why initView() has to come before this call.
        request();

        //注册广播
        registerBoradcastReceiver();
    }


    /**
     * 注册广播
     */
    public void registerBoradcastReceiver() {
        // Each action handled in onReceive is added here; a new branch there also needs its action
        // added, or it is never delivered.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("GCNameInfo");
        myIntentFilter.addAction("userInfoList");
        myIntentFilter.addAction("fileTypeInfo");
        myIntentFilter.addAction("onRefDesc");
        myIntentFilter.addAction("isZF");
        //注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }

    /**
     * 界面销毁时释放掉广播
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate(); unregistering a receiver that was never
        // registered throws, so the two calls must stay together.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        // The review, forward and add-task buttons use the activity as listener and are dispatched
        // in onClick().
        findViewById(R.id.tv_select_01).setOnClickListener(this);
        findViewById(R.id.tv_select_02).setOnClickListener(this);
        findViewById(R.id.tv_select_03).setOnClickListener(this);

        tv_wancheng = (TextView) findViewById(R.id.tv_wancheng);
        ll_userList = (LinearLayout) findViewById(R.id.ll_userList);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("修改资料");
        tv_submit.setText("操作");
        tv_wancheng.setText("完成");
        tv_wancheng.setVisibility(View.VISIBLE);
        et_beizhu = (EditText) findViewById(R.id.et_beizhu);
        tv_file_type = (TextView) findViewById(R.id.tv_file_type);
        tv_renyuan = (TextView) findViewById(R.id.tv_renyuan);
        tv_gc_name = (TextView) findViewById(R.id.tv_gc_name);
        ll_gcname = (LinearLayout) findViewById(R.id.ll_gcname);
        ll_file_type = (LinearLayout) findViewById(R.id.ll_file_type);
        ll_selelct_renyuan = (LinearLayout) findViewById(R.id.ll_selelct_renyuan);
        // The operations button starts hidden; initData() hides it again and shows the done
        // button.
        tv_submit.setVisibility(View.GONE);

        gview = (MyGridView) findViewById(R.id.gview);
        gridViewAdapter = new GridViewAdapter(GCNameDesActivity.this, listImg);
        gview.setAdapter(gridViewAdapter);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Resets both image lists and the free-slot count first, so a reload through onRefDesc
        // rebuilds from the record instead of stacking on the old images.
        listImg.clear();
        listImgZJ.clear();
        imgContent = 9;
        ll_userList.removeAllViews();
        // One SYView per review or forward of the record; a review shows "<user>审阅".
        if (dataInfo.getTaskList() != null) {
            for (int i = 0; i < dataInfo.getTaskList().size(); i++) {
                ll_userList.addView(new SYView(this, dataInfo.getTaskList().get(i), dataInfo.getTaskList().get(i).getUserName() + "审阅"));
            }
        }
        // Project and file type come from the record only when nothing was chosen yet, so a choice
        // made by broadcast before a reload is kept as the value update() sends.
        if (gcNameInfo == null) {
            gcNameInfo = new GCNameInfo();
            gcNameInfo.setProjectName("" + dataInfo.getProjectName());
            gcNameInfo.setProjectId("" + dataInfo.getProjectId());
        }
        if (fileTypeInfo == null) {
            fileTypeInfo = new FileTypeInfo();
            fileTypeInfo.setDtName("" + dataInfo.getDtName());
            fileTypeInfo.setDtId(dataInfo.getDtTypeId());
        }
        tv_gc_username = (TextView) findViewById(R.id.tv_gc_username);
        tv_gc_time = (TextView) findViewById(R.id.tv_gc_time);

        tv_gc_name.setText("" + dataInfo.getProjectName());
        tv_file_type.setText("" + dataInfo.getDtName());
        // People and ids come from the record only when it has some; otherwise the previous
        // userInfoList and ids stay in place.
        if (dataInfo.getUserList() != null && dataInfo.getUserList().size() > 0) {
            userInfoList = dataInfo.getUserList();
            String name = "";
            ids = "";
            for (int i = 0; i < dataInfo.getUserList().size(); i++) {
                if (i == dataInfo.getUserList().size() - 1) {
                    name += dataInfo.getUserList().get(i).getUserName();
                    ids += dataInfo.getUserList().get(i).getUserId();
                    tv_renyuan.setText(dataInfo.getUserList().get(i).getUserName());
                } else {
                    name += dataInfo.getUserList().get(i).getUserName() + ",";
                    ids += dataInfo.getUserList().get(i).getUserId() + ",";
                }
            }
            tv_renyuan.setText(name);
        }
        et_beizhu.setText("" + dataInfo.getRemark());
        et_beizhu.setEnabled(false);
        tv_gc_username.setText("" + dataInfo.getUserName());
        tv_gc_time.setText("" + dataInfo.getAddTime());

        // Server image names are comma-separated and relative; each gets AppConfig.mainUrlImg in
        // front. Java's split drops trailing empty strings, so "a.jpg,b.jpg," yields two entries
        // and a value of only "," yields none. With two images imgContent becomes 7 and the grid
        // shows three cells including the add tile.
        if (!StringUtils.isEmpty(dataInfo.getImgs())) {
            String[] imgs = dataInfo.getImgs().split(",");
            if (imgs != null && imgs.length > 0) {
                for (int i = 0; i < imgs.length; i++) {
                    listImg.add(AppConfig.mainUrlImg + imgs[i]);
                    listImgZJ.add(AppConfig.mainUrlImg + imgs[i]);
                }
                gridViewAdapter.notifyDataSetChanged();
                imgContent = imgContent - imgs.length;
            }
        }

        // Leaves the screen in edit mode: remark enabled, isUpdate set, done visible, operations
        // hidden.
        et_beizhu.setEnabled(true);
        isUpdate = true;
        tv_wancheng.setVisibility(View.VISIBLE);
        tv_submit.setVisibility(View.GONE);

        // The add tile is only appended while under nine images; the lists were cleared at the
        // start, so one load adds at most one tile.
        if (listImg != null && listImg.size() < 9) {
            listImg.add("");
        }
        gridViewAdapter.notifyDataSetChanged();
    }

    /**
     * 事件
     */
    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        ll_gcname.setOnClickListener(this);
        ll_selelct_renyuan.setOnClickListener(this);
        ll_file_type.setOnClickListener(this);
        tv_wancheng.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent_Img = new Intent(GCNameDesActivity.this, ImagePagerActivity.class);
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_submit:
                // LinkedHashMap keeps insertion order, so the menu lists edit before delete.
                LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<>();
                menus.put("修改资料", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeats the edit-mode setup that initData() already applies after each
                        // load.
                        et_beizhu.setEnabled(true);
                        isUpdate = true;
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
                SelfOptionMenuView.showMenu(GCNameDesActivity.this, menus, "选择操作");
                break;
            case R.id.tv_wancheng:

                // Submits the edit; sxPic() decides whether local images must be uploaded before
                // update() runs.
                sxPic();

                break;
            case R.id.ll_gcname:
                // The project, people and file-type pickers only open in edit mode.
                if (isUpdate) {
                    startActivity(new Intent(GCNameDesActivity.this, GCNameTypeActivity.class));
                }
                break;
            case R.id.ll_selelct_renyuan:
                if (isUpdate) {
                    if (gcNameInfo != null) {
                        // isZF false marks an ordinary people pick for the edit; the forward pick
                        // at tv_select_02 passes true.
                        startActivity(new Intent(GCNameDesActivity.this, SelectRenYuanActivity.class)
                                .putExtra("isZF", false)
                                .putExtra("ProjectId", gcNameInfo.getProjectId()));
                    } else {
                        // gcNameInfo is filled by initData(), so this tip only shows before the
                        // first record has loaded.
                        Toasts.showTips(GCNameDesActivity.this, R.drawable.tips_error, "请先选择工程");
                    }
                }

                break;
            case R.id.ll_file_type:
                if (isUpdate) {
                    startActivity(new Intent(GCNameDesActivity.this, FileTypeActivity.class));
                }
                break;
            case R.id.tv_select_01:
                startActivity(new Intent(GCNameDesActivity.this, ReviewActivity.class)
                        .putExtra("dataId", dataId));
                break;
            case R.id.tv_select_02:
                //转发
                if (gcNameInfo != null) {
                    // Forward pick with the project id; the forward request itself is sent from
                    // the receiver's isZF branch after the SMS question.
                    startActivity(new Intent(GCNameDesActivity.this, SelectRenYuanActivity.class)
                            .putExtra("isZF", true)
                            .putExtra("ProjectId", gcNameInfo.getProjectId()));
                } else {
                    Toasts.showTips(GCNameDesActivity.this, R.drawable.tips_error, "请先选择工程");
                }
                break;
            case R.id.tv_select_03:
                //加入代办事项
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        GCNameDesActivity.this);
                // Confirming calls addDB(), which closes the screen on success; cancelling only
                // dismisses the dialog.
                alertDialog.setTitle("系統提示");
                alertDialog.setMessage("是否加入代办事项中?");
                alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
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
        }
    }

    /**
     * 请求数据
     */
    public void request() {
        // Posts dataId to the record endpoint; failures show the message, and onFailurePwd does
        // nothing.
        Map<String, Object> params = new HashMap<>();
        params.put("dataId", dataId);

        ApiClient.requestNetHandle(GCNameDesActivity.this, AppConfig.request_getProjectData, "加载中", params, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                // The record is parsed from the json argument. A null parse leaves the screen
                // as it was.
                dataInfo = JSON.parseObject(json, EngineeringDataInfo.class);
                if (dataInfo != null) {
                    initData();
                }
            }

            @Override
            public void onFailure(String message) {
                Toasts.showTips(GCNameDesActivity.this, R.drawable.tips_error, message);
            }

            @Override
            public void onFailurePwd(String message) {
            }
        });
    }

    /**
     * Free image slots out of nine: initData() sets it to 9 minus the server images, each picked
     * batch subtracts its size and each delete adds one. It is passed to the picker as count.
     */
    int imgContent = 9;

    /**
     * 选择图片
     */
    public void selectImages(int imgContent) {
        // Request code 1000 is matched in onActivityResult().
        startActivityForResult(new Intent(GCNameDesActivity.this, SelectImageActivity.class).putExtra("count", imgContent), 1000);
    }

    /**
     * Every image kept for the record: server images as full URLs with the AppConfig.mainUrlImg
     * prefix, picked ones as local paths. sxPic() tells the two apart by that prefix.
     */
    List<String> listImgZJ = new ArrayList<String>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.d("NIU", "requestCode:" + requestCode + "---resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            // A cancelled pick or another request code leaves both lists and imgContent unchanged.
            if (resultCode == RESULT_OK) {
                // Picked paths arrive in the "paths" extra; they are appended to listImgZJ and
                // listImg is rebuilt from it. With three images kept and two picked, imgContent
                // goes from 6 to 4, listImgZJ holds 5 and listImg holds 5 plus the add tile.
                String[] strImg = (String[]) data.getExtras().get("paths");
                if (strImg != null && strImg.length > 0) {
                    listImg.clear();
                    imgContent = imgContent - strImg.length;
                    for (int i = 0; i < strImg.length; i++) {
                        L.d("NIU", strImg[i]);
                        listImgZJ.add(strImg[i]);
                    }
                    listImg.addAll(listImgZJ);
                    // At exactly nine images no add tile is appended, so no more picking is
                    // offered.
                    if (listImg.size() != 9) {
                        listImg.add("");
                    }
                    gridViewAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 九宫格图片适配器
     */
    public class GridViewAdapter extends BaseAdapter {
        /**
         * Draws one cell per entry of list, which is the activity's listImg: a non-empty entry is
         * a photo, an empty string is the add tile. Its click handlers read and change the
         * activity's listImgZJ, listImg and imgContent directly.
         */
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
        public View getView(final int position, View v, ViewGroup parent) {
            // A new cell is inflated on every call; the passed-in view v is not reused.
            View view = LayoutInflater.from(context).inflate(R.layout.item_photo, null);
            ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            ImageView img_close = (ImageView) view.findViewById(R.id.img_close);

            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) iv_photo.getLayoutParams(); //取控件当前的布局参数
            // Each photo is a square a quarter of the screen width wide: on a 1080 px wide screen,
            // 270 by 270.
            linearParams.height = (int) (DensityUtils.getWidthInPx(context) / 4.0F);// 控件的高设为屏宽的四分之一
            linearParams.width = (int) (DensityUtils.getWidthInPx(context) / 4.0F);// 控件的宽设为屏宽的四分之一

            iv_photo.setLayoutParams(linearParams);
            // ImageLoader draws both server URLs and local paths; the File check after it only
            // logs whether a local path exists.
            if (!StringUtils.isEmpty(list.get(position))) {
                ImageLoader.getInstance().displayImage(list.get(position), iv_photo, AppContext.image_display_options);
                File file = new File(list.get(position).replace("file://", ""));
                L.d("NIU", "" + file.exists());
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
                    if (listImgZJ.contains(list.get(position))) {
                        imgContent++;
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
                public void onClick(View view) {
                    // A photo opens the viewer or, in edit mode, asks to delete it; an empty entry
                    // is the add tile and opens the picker with the free-slot count.
                    if (!StringUtils.isEmpty(list.get(position))) {
                        if (!isUpdate) {
                            // The viewer gets every kept image plus the tapped position as its
                            // starting index.
                            String[] strImg = new String[listImgZJ.size()];
                            for (int i = 0; i < listImgZJ.size(); i++) {
                                strImg[i] = listImgZJ.get(i);
                            }

                            context.startActivity(new Intent(context, ImagePagerActivity.class)
                                    .putExtra("image_index", position)
                                    .putExtra("image_urls", strImg));
                        } else {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                    context);
                            alertDialog.setTitle("系統提示");
                            alertDialog.setMessage("确定删除这张图片?");
                            alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    L.d("NEW", "listImg:" + listImg.size());
                                    L.d("NEW", "listImgZJ:" + listImgZJ.size());
                                    L.d("NEW", "listImgZJ:" + position);
                                    // In edit mode a tap deletes by value: remove(Object) drops
                                    // the first equal entry from both lists and frees one slot,
                                    // which a full grid shows again as the add tile.
                                    imgContent++;
                                    if (listImg.contains(list.get(position))) {
                                        listImgZJ.remove(list.get(position));
                                        listImg.remove(list.get(position));
                                    }
                                    // After a delete one add tile is restored only if none is
                                    // already present, so the grid never gains a second one here.
                                    if (!listImg.contains("")) {
                                        listImg.add("");
                                    }
                                    gridViewAdapter.notifyDataSetChanged();
                                }
                            });
                            alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.create().show();
                        }
                    } else {
                        // position is zero-based, so the picker can only open from one of the
                        // first nine cells.
                        if (position + 1 <= 9) {
                            selectImages(imgContent);
                        }
                    }
                }
            });
            return view;
        }
    }

    /**
     * 提交修改，有新增图片时先上传
     */
    public void sxPic() {
        // Splits kept images by the AppConfig.mainUrlImg prefix: entries without it are local
        // picks to upload, entries with it are server images to resend. With no images at all
        // update("") runs directly.
        if (listImgZJ != null && listImgZJ.size() > 0) {
            List<String> imgList = new ArrayList<String>();
            List<String> imgListUrl = new ArrayList<String>();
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
     * 上传本地图片，再与已有图片地址一起提交
     */
    public void updateImg(List<String> listImg, final List<String> listImgUrl) {
        Map<String, Object> maps = new HashMap<>();
        if (listImg != null && listImg.size() > 0) {
            for (int i = 0; i < listImg.size(); i++) {
                File file = new File(listImg.get(i).replace("file://", ""));
                maps.put("" + i, file);
            }
            ApiClient.requestNetHandle(GCNameDesActivity.this, AppConfig.updateLoadImg, "加载中", maps, new ResultListener() {
                @Override
                public void onSuccess(String json, String msg) {
                    // Kept server names lose the prefix and each is followed by a comma, then the
                    // returned getUrl() value is appended: kept a.jpg and b.jpg give
                    // "a.jpg,b.jpg," plus that value. A null parse sends nothing.
                    ImgUrlInfo imgUrlInfo = JSON.parseObject(json, ImgUrlInfo.class);
                    if (imgUrlInfo != null) {
                        String urls = "";
                        if (listImgUrl != null && listImgUrl.size() > 0) {
                            for (int i = 0; i < listImgUrl.size(); i++) {
                                urls += listImgUrl.get(i).replace(AppConfig.mainUrlImg, "") + ",";
                            }
                        }
                        urls += imgUrlInfo.getUrl();
                        update(urls);
                    }
                }

                @Override
                public void onFailure(String message) {
                    Toasts.showTips(GCNameDesActivity.this, R.drawable.tips_error, message);
                }

                @Override
                public void onFailurePwd(String message) {
                }
            });
        } else {
            // No local files: kept names are joined without a trailing comma, such as
            // "a.jpg,b.jpg". If both lists were empty nothing would be sent, but sxPic() calls
            // update("") itself in that case.
            if (listImgUrl != null && listImgUrl.size() > 0) {
                String urls = "";
                for (int i = 0; i < listImgUrl.size(); i++) {
                    if (i + 1 == listImgUrl.size()) {
                        urls += listImgUrl.get(i).replace(AppConfig.mainUrlImg, "");
                    } else {
                        urls += listImgUrl.get(i).replace(AppConfig.mainUrlImg, "") + ",";
                    }
                }
                update(urls);
            }
        }
    }

    /**
     * 修改
     *
     * @param imgs
     */
    public void update(String imgs) {
        // Checks run in the order project, people, file type; the first missing one shows its tip
        // and stops before any request.
        if (gcNameInfo == null) {
            Toasts.showTips(GCNameDesActivity.this, R.drawable.tips_error, "请选择工程");
            return;
        }
        if (userInfoList == null || userInfoList.size() <= 0) {
            Toasts.showTips(GCNameDesActivity.this, R.drawable.tips_error, "请选择提醒人员");
            return;
        }
        if (fileTypeInfo == null) {
            Toasts.showTips(GCNameDesActivity.this, R.drawable.tips_error, "请选择文件种类");
            return;
        }
        // The remark is sent exactly as typed, including an empty string.
        String beizhu = et_beizhu.getText().toString();
        if (StringUtils.isEmpty(beizhu)) {
        }

        Map<String, Object> params = new HashMap<>();
        params.put("projectId", "" + gcNameInfo.getProjectId());
        // Taken from the ids field (the record's or the picked users), not from userInfoList.
        params.put("userIds", ids);//用逗号隔开
        params.put("dtTypeId", fileTypeInfo.getDtId());
        params.put("remark", beizhu);
        params.put("dataId", dataId);
        params.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        // An empty image list goes out as a single comma rather than an empty value.
        if (StringUtils.isEmpty(imgs)) {
            params.put("imgs", ",");
        } else {
            params.put("imgs", imgs);
        }

        ApiClient.requestNetHandle(GCNameDesActivity.this, AppConfig.request_modifyProjectData, "修改中", params, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                Toasts.showTips(GCNameDesActivity.this, R.drawable.tips_success, "修改成功");

                // onRef is not handled by this screen's receiver; onRefDesc is, and makes it call
                // request(), although finish() follows straight after.
                sendBroadcast(new Intent("onRef"));
                sendBroadcast(new Intent("onRefDesc"));

                finish();
            }

            @Override
            public void onFailure(String message) {
                Toasts.showTips(GCNameDesActivity.this, R.drawable.tips_error, message);
            }

            @Override
            public void onFailurePwd(String message) {
            }
        });
    }

    /**
     * 删除资料
     */
    public void delData() {
        Map<String, Object> maps = new HashMap<>();
        // Sends type "0", the record id and the current user's id; on success onRef is broadcast
        // and the screen closes.
        maps.put("type", "0");
        maps.put("dataId", dataId);
        maps.put("userId", AppContext.getInstance().getUserInfo().getUserId());

        ApiClient.requestNetHandle(GCNameDesActivity.this, AppConfig.deleteProjectData, "删除中", maps, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                Toasts.showTips(GCNameDesActivity.this, R.drawable.tips_success, "删除成功");
                sendBroadcast(new Intent("onRef"));
                finish();
            }

            @Override
            public void onFailure(String message) {
                Toasts.showTips(GCNameDesActivity.this, R.drawable.tips_error, message);
            }

            @Override
            public void onFailurePwd(String message) {
            }
        });
    }

    /**
     * 转发
     */
    public void zhuanfa(String isSendMessage, String ids) {
        // ids here is the parameter from the forward dialog, which shadows the ids field that
        // update() sends.
        Map<String, Object> params = new HashMap<>();
        params.put("forwardUserIds", ids);
        params.put("dataId", dataId);
        params.put("isSendMessage", isSendMessage);
        params.put("userId", AppContext.getInstance().getUserInfo().getUserId());

        ApiClient.requestNetHandle(GCNameDesActivity.this, AppConfig.forwardProjectData, "转发中", params, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                Toasts.showTips(GCNameDesActivity.this, R.drawable.tips_success, "转发成功");

                // Reaches this screen's own receiver, which reloads the record through request();
                // the screen stays open.
                sendBroadcast(new Intent("onRefDesc"));
            }

            @Override
            public void onFailure(String message) {
                Toasts.showTips(GCNameDesActivity.this, R.drawable.tips_error, message);
            }

            @Override
            public void onFailurePwd(String message) {
            }
        });
    }

    /**
     * 添加代办
     */
    public void addDB() {
        Map<String, Object> params = new HashMap<>();
        // The record id is sent as flagId with type "0" and the current user's id; success shows a
        // tip and closes the screen.
        params.put("type", "0");
        params.put("flagId", dataId);
        params.put("userId", AppContext.getInstance().getUserInfo().getUserId());

        ApiClient.requestNetHandle(GCNameDesActivity.this, AppConfig.addUserTask, "加载中", params, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                Toasts.showTips(GCNameDesActivity.this, R.drawable.tips_success, "添加代办成功");
                finish();
            }

            @Override
            public void onFailure(String message) {
                Toasts.showTips(GCNameDesActivity.this, R.drawable.tips_error, message);
            }

            @Override
            public void onFailurePwd(String message) {
            }
        });
    }
}
