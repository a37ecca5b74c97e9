/*
 * Screen for creating a collaborative work item. The user picks a project, a stage and
 * participants in other screens, which report back through broadcasts caught by the receiver
 * registered in onCreate. Up to nine photos are added through the grid adapter and
 * onActivityResult. On submit, the chosen photos go to the upload endpoint first, and the returned
 * URL is passed to submit, which validates the form and posts it. listImg mirrors listImgZJ plus a
 * trailing empty "add" tile, and imgContent counts the free photo slots; the adapter, the photo
 * picker result and the close button keep these three in step.
 */
package com.cyrivex.gczs.activity;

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
import com.bigkoo.pickerview.TimePickerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.GCNameInfo;
import com.cyrivex.gczs.entity.ImgUrlInfo;
import com.cyrivex.gczs.entity.JieDuanInfo;
import com.cyrivex.gczs.entity.UserInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.L;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.MyGridView;
import com.cyrivex.gczs.view.Toasts;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import self.androidbase.activity.ImagePagerActivity;
import self.androidbase.activity.SelectImageActivity;
import self.androidbase.utils.DensityUtils;

public class CreateXTWorkActivity extends BasesActivity {

    private TextView tv_title;
    private EditText et_phone;
    private EditText et_createName;
    private EditText et_beizhu;
    private EditText et_didian;
    private TextView tv_gc_name;
    private TextView tv_jieduan;
    private TextView tv_renyuan;
    /**
     * Set only by the "GCNameInfo" broadcast; submit and the participant picker both refuse to
     * proceed while it is null.
     */
    GCNameInfo gcNameInfo;
    JieDuanInfo jieDuanInfo;
    /**
     * Backing list of the grid: every selected photo path in order, followed by an empty string
     * that renders as the add tile unless nine photos are already chosen.
     */
    List<String> listImg = new ArrayList<>();
    /**
     * Paths of the photos actually chosen, without the placeholder; listImg is rebuilt from it
     * after every add or remove, so a photo's grid position equals its index here.
     */
    List<String> listImgZJ=new ArrayList<>();
    private MyGridView gview;
    private GridViewAdapter gridViewAdapter;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private LinearLayout ll_start_time;
    private LinearLayout ll_end_time;
    private ImageView iv_switch;
    private boolean swich = true;
    /**
     * Sent as-is in the submit request; "1" while the switch shows on, "0" after it is toggled
     * off.
     */
    private String isSendMessage="1";
    /**
     * Comma-separated user ids of the chosen participants, built alongside the displayed names and
     * sent as spUserId.
     */
    String ids="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_create_xt_work);
        initView();
        initData();
        initEvent();
        // Registered here and unregistered in onDestroy, so the picker screens can deliver results
        // only while this activity exists.
        registerBoradcastReceiver();
    }

    /**
     * Receives the selections made in the project, participant and stage screens.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The three actions match the filter in registerBoradcastReceiver; each replaces the
            // earlier selection rather than adding to it.
            if (action.equals("GCNameInfo")) {
                gcNameInfo= (GCNameInfo) intent.getExtras().get("GCNameInfo");
                tv_gc_name.setText(""+gcNameInfo.getProjectName());
            } else if (action.equals("userInfoList")) {
                // Cleared first because a new participant list replaces the old one; otherwise ids
                // from earlier picks would stay in the request.
                ids="";
                userInfoList = (List<UserInfo>) intent.getExtras().get("userInfoList");
                if(userInfoList!= null &&userInfoList.size()>0){
                    String text = "";
                    // Joins names and ids with commas and no trailing separator, e.g. users A and
                    // B with ids 3 and 7 give "A,B" and "3,7".
                    for (int i = 0; i < userInfoList.size(); i++) {
                        if (i == userInfoList.size() - 1) {
                            text += userInfoList.get(i).getUserName();
                            ids +=userInfoList.get(i).getUserId();
                        } else {
                            text += userInfoList.get(i).getUserName() + ",";
                            ids +=userInfoList.get(i).getUserId() + ",";
                        }
                    }
                    tv_renyuan.setText("" + text);
                }else{
                    tv_renyuan.setText("请根据工程选择人员");
                }
            }else if (action.equals("jieDuanInfo")) {
                // The stage arrives under the extra key "JD", not under the action name.
                jieDuanInfo= (JieDuanInfo) intent.getExtras().get("JD");
                tv_jieduan.setText(""+jieDuanInfo.getStageName());
            }
        }
    };
    /**
     * 动态注册广播
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("GCNameInfo");
        myIntentFilter.addAction("userInfoList");
        myIntentFilter.addAction("jieDuanInfo");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void initView() {
        iv_switch = (ImageView) findViewById(R.id.iv_switch);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_createName = (EditText) findViewById(R.id.et_createName);
        et_beizhu = (EditText) findViewById(R.id.et_beizhu);
        et_didian = (EditText) findViewById(R.id.et_didian);
        tv_gc_name = (TextView) findViewById(R.id.tv_gc_name);
        tv_jieduan = (TextView) findViewById(R.id.tv_jieduan);
        tv_renyuan = (TextView) findViewById(R.id.tv_renyuan);
        findViewById(R.id.ll_jieduan).setOnClickListener(this);
        findViewById(R.id.ll_gcname).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_select_renyuan).setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("创建协同工作");

        // Seeds the grid with the add tile so the user has something to tap before any photo
        // exists.
        listImg.add("");
        gview = (MyGridView) findViewById(R.id.gview);
        gridViewAdapter = new GridViewAdapter(CreateXTWorkActivity.this, listImg);
        gview.setAdapter(gridViewAdapter);

        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time= (TextView) findViewById(R.id.tv_end_time);
        findViewById(R.id.ll_start_time).setOnClickListener(this);
        findViewById(R.id.ll_end_time).setOnClickListener(this);
        findViewById(R.id.tv_tijiao).setOnClickListener(this);
    }

    @Override
    public void initData() {
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // Pre-fills creator and contact from the logged-in user, using the login name as the phone
        // number; both fields stay editable and submit requires them non-empty.
        et_createName.setText("" + userInfo.getUserName());
        et_phone.setText("" + userInfo.getUserLoginName());
    }

    @Override
    public void initEvent() {
        iv_switch.setOnClickListener(this);
    }
    List<UserInfo> userInfoList;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                this.finish();
                break;
            case R.id.ll_gcname:
                startActivity(new Intent(CreateXTWorkActivity.this, GCNameTypeActivity.class));
                break;
            case R.id.ll_jieduan:
                startActivity(new Intent(CreateXTWorkActivity.this, JieDuanActivity.class));
                break;
            case R.id.ll_select_renyuan:
                // Participants are listed per project, so the project id is handed to the picker
                // and a project must be chosen first.
                if (gcNameInfo != null) {
                    startActivity(new Intent(CreateXTWorkActivity.this, SelectRenYuanActivity.class).putExtra("ProjectId", gcNameInfo.getProjectId()));
                } else {
                    Toasts.showTips(CreateXTWorkActivity.this, R.drawable.tips_error, "请先选择工程");
                }
                break;
            case R.id.ll_start_time:
                showstartTime();
                break;
            case R.id.ll_end_time:
                showendTime();
                break;
            case R.id.iv_switch:
                // Flips the flag, the value sent as isSendMessage and the switch image together so
                // they never disagree.
                if(swich){
                    swich=false;
                    isSendMessage="0";
                    iv_switch.setImageResource(R.drawable.img_swich_nor);
                }else{
                    swich=true;
                    isSendMessage="1";
                    iv_switch.setImageResource(R.drawable.img_swich_pre);
                }
                break;
            case R.id.tv_tijiao:
                List<String> imgs=new ArrayList<>();
                // Placeholder strings are dropped so only real paths are uploaded; if none remain,
                // updateImg goes straight to submit with an empty image string.
                if(listImg!=null&&listImg.size()>0){
                    // skip the empty "add" placeholder
                    for(int i=0;i<listImg.size();i++){
                        if(!StringUtils.isEmpty(listImg.get(i))){
                            imgs.add(listImg.get(i));
                        }
                    }
                    updateImg(imgs);
                }else{
                    submit("");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上传图片
     */
    public void updateImg(List<String> listImg) {
        Map<String, Object> map = new HashMap<>();
        if(listImg!=null&&listImg.size()>0){
            for (int i=0;i<listImg.size();i++){
                File file = new File(listImg.get(i).replace("file://", ""));
                map.put(i+"", file);
            }
            ApiClient.requestNetHandle(CreateXTWorkActivity.this, AppConfig.updateLoadImg, "加载中", map, new ResultListener() {
                @Override
                public void onSuccess(String json, String msg) {
                    // The form is submitted only after the upload succeeds, carrying the URL
                    // string from the response; a null parse result ends the flow without any
                    // message, and a failed upload shows the server message and does not submit.
                    ImgUrlInfo imgUrlInfo = JSON.parseObject(json, ImgUrlInfo.class);
                    if (imgUrlInfo != null) {
                        submit(imgUrlInfo.getUrl());
                    }
                }

                @Override
                public void onFailure(String msg) {
                    Toasts.showTips(CreateXTWorkActivity.this, R.drawable.tips_error, msg);
                }

                @Override
                public void onFailurePwd(String msg) {

                }
            });
        }
        else{
            submit("");
        }
    }





    public void submit(String imgs) {
        // Checks run in a fixed order and stop at the first failure with a tip: project,
        // participants, stage, creator, phone. Times and place are optional and are sent as empty
        // strings when unset.
        if(gcNameInfo==null){
            Toasts.showTips(CreateXTWorkActivity.this, R.drawable.tips_error, "请选择工程名称");
        }else{
            if(userInfoList==null||userInfoList.size()<=0){
                Toasts.showTips(CreateXTWorkActivity.this, R.drawable.tips_error, "请至少选择一个事项参与人员");
            }else{
                if(StringUtils.isEmpty(startTime)){
                    startTime="";
                }
                if(StringUtils.isEmpty(endTime)){
                    endTime="";
                }
                if(jieDuanInfo==null||StringUtils.isEmpty(jieDuanInfo.getStageId())){
                    Toasts.showTips(CreateXTWorkActivity.this, R.drawable.tips_error, "请选择事项名称");
                }else{
                    String didian=et_didian.getText().toString();
                    if(StringUtils.isEmpty(didian)){
                        didian="";
                    }
                    String createName=et_createName.getText().toString();
                    if(StringUtils.isEmpty(createName)){
                        Toasts.showTips(CreateXTWorkActivity.this, R.drawable.tips_error, "请输入创建人");
                    }else{
                        String phone=et_phone.getText().toString();
                        if(StringUtils.isEmpty(phone)){
                            Toasts.showTips(CreateXTWorkActivity.this, R.drawable.tips_error, "请输入联系方式");
                        }else{

                            String beizhu=et_beizhu.getText().toString();
                            if(StringUtils.isEmpty(beizhu)){

                            }

                            // Request body of the create call; the creating user id is read from
                            // the app context, not from the editable creator field.
                            Map<String,Object> map=new HashMap<>();
                            map.put("stageId",jieDuanInfo.getStageId());
                            map.put("contactsName",createName);
                            map.put("endTime",endTime);
                            map.put("beginTime",startTime);
                            map.put("place",didian);
                            map.put("remark",beizhu);
                            map.put("contactsPhone",phone);
                            map.put("projectId",""+ gcNameInfo.getProjectId());
                            map.put("spUserId",ids);
                            map.put("userId",AppContext.getInstance().getUserInfo().getUserId());
                            map.put("imgs",imgs);
                            map.put("isSendMessage",isSendMessage);


                            ApiClient.requestNetHandle(CreateXTWorkActivity.this, AppConfig.addProjectTeam, "创建中", map, new ResultListener() {
                                @Override
                                public void onSuccess(String json, String msg) {
                                    // On success the "onRef" broadcast lets listening screens
                                    // reload before this screen closes.
                                    Toasts.showTips(CreateXTWorkActivity.this, R.drawable.tips_success, "创建成功");
                                    sendBroadcast(new Intent("onRef"));
                                    finish();
                                }

                                @Override
                                public void onFailure(String msg) {
                                    Toasts.showTips(CreateXTWorkActivity.this, R.drawable.tips_error, msg);
                                }

                                @Override
                                public void onFailurePwd(String msg) {

                                }
                            });

                        }
                    }
                }
            }
        }

    }

    /**
     * Adapter over listImg itself, so clearing or refilling listImg in the activity is what
     * changes the grid; notifyDataSetChanged must follow each change.
     */
    public class GridViewAdapter extends BaseAdapter {

        List<String> list;
        Context context;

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
            // A new row view is inflated on every call and convertView is not reused, so listeners
            // always bind to the current position.
            View view = LayoutInflater.from(context).inflate(R.layout.item_photo, null);

            ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            ImageView img_close = (ImageView) view.findViewById(R.id.img_close);

            // square thumbnails, a quarter of the screen width
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) iv_photo.getLayoutParams();
            linearParams.height = (int) (DensityUtils.getWidthInPx(context) / 4.0F);
            linearParams.width = (int) (DensityUtils.getWidthInPx(context) / 4.0F);

            iv_photo.setLayoutParams(linearParams);
            // Empty entries are the add tile: no image is loaded and the close button is hidden.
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
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing a photo frees a slot (imgContent goes up by one) and rebuilds
                    // listImg from listImgZJ, adding the add tile back unless nine photos remain;
                    // e.g. removing one of nine leaves eight photos plus the tile.
                    if (listImgZJ.contains(list.get(position))) {
                        imgContent += 1;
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
                    L.d("NIU", "" + position);
                    if (!StringUtils.isEmpty(list.get(position))) {
                        // The viewer gets all chosen paths and the tapped position, which matches
                        // the index in listImgZJ because the add tile is always last.
                        String[] strImg = new String[listImgZJ.size()];
                        for (int i = 0; i < listImgZJ.size(); i++) {
                            strImg[i] = listImgZJ.get(i);
                        }
                        context.startActivity(new Intent(context, ImagePagerActivity.class)
                                .putExtra("image_index", position).putExtra("image_urls", strImg));
                    } else {
                        // Only the add tile reaches here; the picker is limited to the slots still
                        // free.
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
     * Free photo slots, starting at nine; lowered by each batch picked and raised by each removal.
     */
    int imgContent = 9;

    /**
     * Request code 1000 is what onActivityResult checks to recognise the picker's answer.
     */
    public void selectImages(int imgContent) {
        startActivityForResult(new Intent(CreateXTWorkActivity.this, SelectImageActivity.class).putExtra("count", imgContent), 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.d("NIU", "requestCode:" + requestCode + "---resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // Picked paths are appended to listImgZJ rather than replacing earlier ones; e.g. with
            // 3 photos already chosen and 2 picked, imgContent becomes 9-3-2 = 4 and the grid
            // shows 5 photos plus the add tile.
            String[] strImg = (String[]) data.getExtras().get("paths");
            if (strImg != null && strImg.length > 0) {
                // Only listImg is cleared; listImgZJ keeps the earlier photos so the new ones are
                // added after them.
                listImg.clear();
                imgContent -= strImg.length;
                for (int i = 0; i < strImg.length; i++) {
                    L.d("NIU", strImg[i]);
                    listImgZJ.add(strImg[i]);
                }
                listImg.addAll(listImgZJ);
                if (listImg.size() != 9) {
                    listImg.add("");
                }
                gridViewAdapter.notifyDataSetChanged();
            }

        }
    }
    private String startTime;
    private String endTime;
    /**
     * Both pickers open at the current time, do not wrap around, and on confirmation store the
     * same formatted string they display; submit sends startTime and endTime as they are.
     */
    public void showstartTime() {
        TimePickerView pvTime = new TimePickerView(CreateXTWorkActivity.this, TimePickerView.Type.ALL);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                tv_start_time.setText(""+getTime(date));
                startTime=""+getTime(date);
            }
        });
        pvTime.show();
    }
    public void showendTime() {
        TimePickerView pvTime = new TimePickerView(CreateXTWorkActivity.this, TimePickerView.Type.ALL);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                tv_end_time.setText(""+getTime(date));
                endTime=""+getTime(date);
            }
        });
        pvTime.show();
    }
    /**
     * Formats to year-month-day and 24-hour time to the minute; a new formatter is created per
     * call.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }
}
