/*
 * Collects the details for one project data upload and sends them to the server. The project, the
 * recipients and the file type come back as broadcasts from picker screens and are caught by
 * mBroadcastReceiver, which exists from onCreate until onDestroy; photos come back through
 * onActivityResult with request code 1000. listImg feeds the grid and listImgZJ holds only the
 * chosen paths. On submit, updateImg uploads the photos first and passes the returned URL to
 * submit, which checks the required fields and posts the record.
 */
package com.cyrivex.gczs.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.cyrivex.gczs.view.Toasts;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import self.androidbase.activity.ImagePagerActivity;
import self.androidbase.activity.SelectImageActivity;
import self.androidbase.utils.DensityUtils;

/**
 * 上传云端资料
 */
public class UpLoadCloudDataActivity extends BasesActivity {
    private LinearLayout ll_back;
    private LinearLayout ll_gcname;
    private LinearLayout ll_selelct_renyuan;

    private LinearLayout ll_file_type;

    private MyGridView gview;
    private TextView tv_title;
    private TextView tv_file_type;
    private TextView tv_renyuan;
    private TextView tv_gc_name;
    private TextView tv_submit_file;
    private EditText et_beizhu;

    private Context context;
    /**
     * Shares the same listImg instance, so changes to listImg followed by notifyDataSetChanged
     * show up in the grid.
     */
    private GridViewAdapter gridViewAdapter;
    private ImageView iv_switch;
    /**
     * Mirrors isSendMessage: true while it is "1", false while it is "0".
     */
    private boolean swich;

    /**
     * Grid contents: the chosen paths in listImgZJ order, then one "" entry as the add slot unless
     * 9 photos are chosen.
     */
    List<String> listImg = new ArrayList<>();
    /**
     * The chosen photo paths only, in pick order; the add slot is never stored here.
     */
    List<String> listImgZJ = new ArrayList<>();

    /**
     * Sent as isSendMessage; iv_switch toggles it between "0" and "1".
     */
    private String isSendMessage = "0";

    /**
     * Stays null until a project broadcast arrives; submit and the recipient picker both refuse to
     * go on without it.
     */
    GCNameInfo gcNameInfo;
    List<UserInfo> userInfoList = new ArrayList<>();
    /**
     * Starts as an empty object so submit can call getDtId before a type is picked; an empty id
     * blocks the upload.
     */
    FileTypeInfo fileTypeInfo = new FileTypeInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_uploadclouddata);
        context = this;
        initView();
        initData();
        initEvent();
        registerBoradcastReceiver();
    }

    /**
     * The action strings must match the ones the picker screens broadcast, or their results never
     * reach this screen.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("GCNameInfo");
        myIntentFilter.addAction("userInfoList");
        myIntentFilter.addAction("fileTypeInfo");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /****
     * 界面销毁时释放掉广播
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(mBroadcastReceiver);
    }
    private String gcName;
    private String gcRenYuan;
    private String beizhu;
    private String fileType;
    /**
     * Comma-joined recipient ids sent as userIds; for users with ids 3 and 7 it becomes "3,7".
     */
    String ids = "";
    /**
     * 接收广播
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // getExtras() is cast straight to the expected type for each action, so the sender
            // must put an extra under the same key as the action.
            if (action.equals("GCNameInfo")) {
                gcNameInfo = (GCNameInfo) intent.getExtras().get("GCNameInfo");
                tv_gc_name.setText("" + gcNameInfo.getProjectName());
                // People are picked from the project's members, so a new project drops the earlier ones.
                UpLoadCloudDataActivity.this.userInfoList = new ArrayList<>();
                // Clears the ids too, so the request cannot send recipients from the earlier
                // project.
                ids = "";
                tv_renyuan.setText("");
            } else if (action.equals("userInfoList")) {
                List<UserInfo> userInfoList = (List<UserInfo>) intent.getExtras().get("userInfoList");
                if (userInfoList != null && userInfoList.size() > 0) {
                     // The ids string is rebuilt from scratch, so picking again replaces the
                     // earlier recipients instead of adding to them.
                     ids = "";
                    UpLoadCloudDataActivity.this.userInfoList = userInfoList;
                    String str = "";
                    // The comma is left off the last item, e.g. names A, B give "A,B" and ids 3, 7
                    // give "3,7".
                    for (int i = 0; i < userInfoList.size(); i++) {
                        if (i == userInfoList.size() - 1) {
                            str += userInfoList.get(i).getUserName();
                            ids += userInfoList.get(i).getUserId();
                        } else {
                            str += userInfoList.get(i).getUserName() + ",";
                            ids += userInfoList.get(i).getUserId() + ",";
                        }
                    }
                    tv_renyuan.setText(str);
                } else {
                    // An empty list only changes the label; the earlier userInfoList and ids stay
                    // as they were.
                    tv_renyuan.setText("请根据工程选择人员");
                }

            } else if (action.equals("fileTypeInfo")) {
                fileTypeInfo = (FileTypeInfo) intent.getExtras().get("fileTypeInfo");
                tv_file_type.setText("" + fileTypeInfo.getDtName());
            }
        }
    };

    @Override
    public void initView() {
        tv_submit_file = (TextView) findViewById(R.id.tv_submit_file);
        iv_switch = (ImageView) findViewById(R.id.iv_switch);
        listImg.add(""); // 默认添加加号

        tv_submit_file = (TextView) findViewById(R.id.tv_submit_file);
        et_beizhu = (EditText) findViewById(R.id.et_beizhu);

        tv_file_type = (TextView) findViewById(R.id.tv_file_type);
        tv_renyuan = (TextView) findViewById(R.id.tv_renyuan);
        tv_gc_name = (TextView) findViewById(R.id.tv_gc_name);

        ll_gcname = (LinearLayout) findViewById(R.id.ll_gcname);
        ll_file_type = (LinearLayout) findViewById(R.id.ll_file_type);
        ll_selelct_renyuan = (LinearLayout) findViewById(R.id.ll_selelct_renyuan);

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("上传资料");
        gview = (MyGridView) findViewById(R.id.gview);
        // The adapter is created before any photos are picked, so at first it shows only the add
        // slot.
        gridViewAdapter = new GridViewAdapter(this, listImg);
        gview.setAdapter(gridViewAdapter);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        ll_gcname.setOnClickListener(this);
        ll_selelct_renyuan.setOnClickListener(this);
        ll_file_type.setOnClickListener(this);

        iv_switch.setOnClickListener(this);
        tv_submit_file.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_gcname:
                startActivity(new Intent(this, GCNameTypeActivity.class));
                break;
            case R.id.ll_selelct_renyuan:
                // Recipients are listed per project, so the picker needs the chosen project's id.
                if (gcNameInfo != null) {
                    startActivity(new Intent(this, SelectRenYuanActivity.class).putExtra("ProjectId", gcNameInfo.getProjectId()));
                } else {
                    Toasts.showTips(this, R.drawable.tips_error, "请先选择工程");
                }

                break;
            case R.id.ll_file_type:
                startActivity(new Intent(this, FileTypeActivity.class));
                break;
            case R.id.tv_submit_file: // 提交资料
            {
                // Keeps only real paths and drops the "" add slot, so two photos plus the slot
                // give a list of two.
                final List<String> imgs = new ArrayList<>();

                if (listImg != null && listImg.size() > 0) {
                    for (int i = 0; i < listImg.size(); i++) {
                        if (!StringUtils.isEmpty(listImg.get(i))) {
                            imgs.add(listImg.get(i));
                        }
                    }
                } else {
                    submit("");
                    return;
                }

                // With no real photos, updateImg falls through to submit("") and skips the image
                // request.
                updateImg(imgs);
            }
            break;
            case R.id.iv_switch:
                // Each tap flips both the flag and the icon, so they always agree.
                if (swich) {
                    swich = false;
                    isSendMessage = "0";
                    iv_switch.setImageResource(R.drawable.img_swich_nor);
                } else {
                    swich = true;
                    isSendMessage = "1";
                    iv_switch.setImageResource(R.drawable.img_swich_pre);
                }
                break;
        }
    }

    /**
     * 选择相册图片
     */
    public void selectImages(int imgContent) {
        // count tells the picker how many more photos may be chosen; the result comes back to
        // onActivityResult with code 1000.
        startActivityForResult(new Intent(context, SelectImageActivity.class).putExtra("count", imgContent), 1000);
    }

    int imgContent = 9; // 最多上传图片9张

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.d("NIU", "requestCode:" + requestCode + "---resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes leave the grid as it is.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            String[] strImg = (String[]) data.getExtras().get("paths");
            if (strImg != null && strImg.length > 0) {
                listImg.clear();
                // Lowers the remaining allowance; from 9, picking 3 leaves 6 for the next pick.
                imgContent = imgContent - strImg.length;
                for (int i = 0; i < strImg.length; i++) {
                    L.d("NIU", strImg[i]);
                    listImgZJ.add(strImg[i]);
                }
                // listImg is rebuilt from listImgZJ so earlier picks stay and the old add slot is
                // dropped.
                listImg.addAll(listImgZJ);
                // With 3 photos the grid shows 3 images plus the add slot, 4 cells; at 9 photos
                // the slot is left out.
                if (listImg.size() != 9) { // 不满9张时
                    listImg.add(""); // 拼接默认图片
                }
                gridViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 网络请求
     */
    public void submit(String imgs) {
        // Checks run in this order and only the first missing field is reported; nothing is sent
        // until all three pass.
        if (gcNameInfo == null) {
            Toasts.showTips(this, R.drawable.tips_error, "请选择工程");
        } else if (userInfoList == null || userInfoList.size() <= 0) {
            Toasts.showTips(this, R.drawable.tips_error, "请至少选择一个文件接收人员");
        } else if (StringUtils.isEmpty(fileTypeInfo.getDtId())) {
            Toasts.showTips(this, R.drawable.tips_error, "请选择文件种类");
        } else {
            String beizhu = et_beizhu.getText().toString();
            if (StringUtils.isEmpty(beizhu)) {
            }
            Map<String, Object> map = new HashMap<>();
            // projectId is turned into a string by prefixing "" before it goes into the request.
            map.put("projectId", "" + gcNameInfo.getProjectId());
            map.put("userIds", ids);
            map.put("dtTypeId", fileTypeInfo.getDtId());
            map.put("remark", beizhu);
            map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
            // isSendMessage（是否发送消息  0：不发送  1：发送）

            map.put("imgs", imgs);
            // imgs is the URL string the image upload returned, or "" when no photos were picked.
            map.put("isSendMessage", isSendMessage);

            ApiClient.requestNetHandle(this, AppConfig.request_addProjectData, "上传中", map, new ResultListener() {
                @Override
                public void onSuccess(String json, String msg) {
                    Toasts.showTips(UpLoadCloudDataActivity.this, R.drawable.tips_success, "上传成功");
                    // Sends the "onRef" action so any screen listening for it can refresh; finish
                    // then closes this screen.
                    sendBroadcast(new Intent("onRef"));
                    finish();
                }

                @Override
                public void onFailure(String msg) {
                    Toasts.showTips(UpLoadCloudDataActivity.this, R.drawable.tips_error, msg);
                }

                @Override
                public void onFailurePwd(String msg) {

                }
            });
        }
    }

    /**
     * GridView适配器
     */
    public class GridViewAdapter extends BaseAdapter {
        /**
         * Holds the activity's listImg itself, so positions here match listImg and, before the add
         * slot, listImgZJ.
         */
        List<String> list;
        Context context;

        public GridViewAdapter(Context _context, List<String> _list) {
            this.list = _list;
            this.context = _context;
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
            // A new cell is inflated on every call and convertView is not reused, so no state
            // carries over from another position.
            View view = LayoutInflater.from(context).inflate(R.layout.item_photo, null);
            final ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            final ImageView img_close = (ImageView) view.findViewById(R.id.img_close);

            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) iv_photo.getLayoutParams(); //取控件iv_photo当前的布局参数

            // Cells are square at a quarter of the screen width; on a 1080 px wide screen each is
            // 270 px.
            linearParams.height = (int) (DensityUtils.getWidthInPx(context) / 4f);// 控件的高设成屏宽的四分之一
            linearParams.width = (int) (DensityUtils.getWidthInPx(context) / 4f);// 控件的宽设成屏宽的四分之一

            iv_photo.setLayoutParams(linearParams); //使设置好的布局参数应用到控件iv_photo

            if (!StringUtils.isEmpty(list.get(position))) {
                ImageLoader.getInstance().displayImage(list.get(position), iv_photo, AppContext.image_display_options);

                File file = new File(list.get(position).replace("file://", ""));
                L.d("NIU", "" + file.exists());
            }
            // Only real photos get a remove button; the "" add slot shows none.
            if (!StringUtils.isEmpty(list.get(position))) {
                img_close.setVisibility(View.VISIBLE);
            } else {
                img_close.setVisibility(View.GONE);
            }
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing gives one pick back to imgContent, drops the path from listImgZJ
                    // and rebuilds listImg with the add slot, so with 9 photos removing one leaves
                    // 8 photos plus the slot.
                    if (listImgZJ.contains(list.get(position))) {
                        imgContent++;
                        listImgZJ.remove(list.get(position));
                        listImg.clear();
                        listImg.addAll(listImgZJ);
                        if (listImgZJ.size() != 9) { // 不满9张时
                            listImg.add(""); // 拼接默认图片
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    L.d("NIU", "" + position);
                    if (!StringUtils.isEmpty(list.get(position))) {
                        // The viewer gets listImgZJ in the same order as the grid, so position
                        // points at the tapped photo.
                        String[] strImg = new String[listImgZJ.size()];
                        for (int i = 0; i < listImgZJ.size(); i++) {
                            strImg[i] = listImgZJ.get(i);
                        }
                        context.startActivity(new Intent(context, ImagePagerActivity.class).putExtra("image_index", position).putExtra("image_urls", strImg));
                    } else {
                        // The empty entry is the add slot; tapping it opens the picker with the
                        // remaining allowance in imgContent.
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
     * 图片上传
     */
    public void updateImg(List<String> listImg) {
        // This listImg parameter is the filtered path list from onClick, not the grid's listImg
        // field.
        Map<String, Object> map = new HashMap<>();

        if (listImg != null && listImg.size() > 0) {
            for (int i = 0; i < listImg.size(); i++) {
                File file = new File(listImg.get(i).replace("file://", ""));
                map.put("" + i, file);
            }
            // The record itself is sent only from onSuccess, so photos must upload before submit
            // runs.
            ApiClient.requestNetHandle(this, AppConfig.updateLoadImg, "加载中", map, new ResultListener() {
                @Override
                public void onSuccess(String json, String msg) {
                    // If the reply does not parse into an ImgUrlInfo, submit is not called and the
                    // user gets no message.
                    ImgUrlInfo imgUrlInfo = JSON.parseObject(json, ImgUrlInfo.class);
                    if (imgUrlInfo != null) {
                        submit(imgUrlInfo.getUrl());
                    }
                }

                @Override
                public void onFailure(String msg) {
                    Toasts.showTips(UpLoadCloudDataActivity.this, R.drawable.tips_error, msg);
                }

                @Override
                public void onFailurePwd(String msg) {

                }
            });
        } else {
            // Lets an upload without photos skip the image request and go straight to submit.
            submit("");
        }
    }
}
