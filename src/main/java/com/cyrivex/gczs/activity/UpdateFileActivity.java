/*
 * Shows one project data record loaded by its dataId and lets the user edit its project, people,
 * file type, remark and up to nine photo slots. request fetches the record and initData renders
 * it, while picker screens send their choices back as broadcasts that the receiver copies into
 * gcNameInfo, ids and fileTypeInfo. The 修改/取消 button toggles isUpdate, which decides whether
 * tapping a photo slot previews it or offers to add, replace or delete a photo. Server photos are
 * tracked by slot in mapImg and imgs, new picks in file1 to file9, and update merges both into one
 * modify request. Deleting the record, deleting a photo and saving each broadcast onRefEngData.
 */
package com.cyrivex.gczs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.app.AppUtils;
import com.cyrivex.gczs.entity.EngineeringDataInfo;
import com.cyrivex.gczs.entity.FileTypeInfo;
import com.cyrivex.gczs.entity.GCNameInfo;
import com.cyrivex.gczs.entity.UserInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.Toasts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import self.androidbase.activity.ImagePagerActivity;
import self.androidbase.utils.DensityUtils;
import self.androidbase.utils.ImageUtils;
import self.androidbase.views.SelfOptionMenuView;

public class UpdateFileActivity extends BasesActivity {
    /**
     * Record key taken from the launching intent's dataId extra and sent with every load, delete,
     * photo delete and modify request; it stays null when the intent carries no extras.
     */
    private String dataId;
    private String gcName;//工程名称
    private String gcRenYuan;//工程附属人员
    private String fileType;//文件类型
    private String beizhu;//备注

    private TextView tv_gc_username, tv_gc_time, tv_submit, tv_fankui,
            tv_delete, tv_update,
            tv_gc_name, tv_file_type, tv_renyuan, tv_title;
    private EditText et_beizhu;
    private LinearLayout ll_gcname, ll_file_type,
            ll_selelct_renyuan, ll_bottom, ll_back;
    private ImageView img_01, img_02, img_03, img_04, img_05,
            img_06, img_07, img_08, img_09;

    /**
     * Local file paths of photos picked in this session for slots 1 to 9, null when a slot has no
     * new photo; a non-empty one is uploaded as imgN and, if the slot already showed a server
     * photo, marks that photo as replaced.
     */
    private String file1, file2, file3, file4, file5, file6, file7, file8, file9;

    /**
     * Zero-based slot that the next camera or gallery result is written into, set by the slot tap
     * or by 修改照片 before selectImages opens the menu.
     */
    private int selectType = 0;

    /**
     * Null until the record loads or a project is picked; the people picker and update both refuse
     * to go on while it is null.
     */
    GCNameInfo gcNameInfo;//工程名称
    /**
     * Only tracks the picker's last list; the comma-joined ids string, not this list, is what
     * update sends.
     */
    List<UserInfo> userInfoList = new ArrayList<>();//工程人员
    FileTypeInfo fileTypeInfo;//文件类型

    /**
     * Last record returned by request; initData reads it without a null check, so callers only
     * call initData once it is set.
     */
    EngineeringDataInfo dataInfo;


    /**
     * Comma-joined user ids in the same order as the names in tv_renyuan, with no trailing comma,
     * sent as userIds.
     */
    String ids = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_file);
        if (getIntent().getExtras() != null) {
            dataId = getIntent().getExtras().getString("dataId");
        }
        // Views are bound before listeners are attached and before request runs, because its
        // success path writes into them.
        initView();
        initEvent();
        registerBoradcastReceiver();
        request();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("GCNameInfo")) {//工程
                gcNameInfo = (GCNameInfo) intent.getExtras().get("GCNameInfo");
                // Only the name is shown; the project id is what the people picker receives and
                // what update sends as projectId.
                tv_gc_name.setText("" + gcNameInfo.getProjectName());
                // People are picked from the project's members, so a new project drops the earlier ones.
                userInfoList = new ArrayList<>();
                ids = "";
                tv_renyuan.setText("");
            } else if (action.equals("userInfoList")) {//人员
                // Names and ids are joined in the same order with commas between them; for users A
                // (id 3) and B (id 7) the label becomes "A,B" and ids becomes "3,7".
                List<UserInfo> userInfoLists = (List<UserInfo>) intent.getExtras().get("userInfoList");
                if (userInfoLists != null && userInfoLists.size() > 0) {
                    ids = "";
                    userInfoList = userInfoLists;
                    String a = "";
                    for (int i = 0; i < userInfoLists.size(); i++) {
                        if (i == userInfoLists.size() - 1) {
                            a += userInfoLists.get(i).getUserName();
                            ids += userInfoLists.get(i).getUserId();
                        } else {
                            a += userInfoLists.get(i).getUserName() + ",";
                            ids += userInfoLists.get(i).getUserId() + ",";
                        }

                    }
                    tv_renyuan.setText(a);
                } else {
                    // An empty or missing list only changes the label; ids and userInfoList keep
                    // the previous choice, so a later update still sends those ids.
                    tv_renyuan.setText("请根据工程选择人员");
                }
            } else if (action.equals("fileTypeInfo")) {//文件类型
                fileTypeInfo = (FileTypeInfo) intent.getExtras().get("fileTypeInfo");
                // A new file type replaces the old one directly and, unlike a project change,
                // leaves the chosen people alone.
                tv_file_type.setText("" + fileTypeInfo.getDtName());
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("GCNameInfo");
        myIntentFilter.addAction("userInfoList");
        myIntentFilter.addAction("fileTypeInfo");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a receiver registered at runtime must say whether other apps may
            // send to it; RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; a receiver left registered after destroy would
        // keep this activity alive.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void initView() {
        tv_fankui = (TextView) findViewById(R.id.tv_fankui);
        tv_gc_username = (TextView) findViewById(R.id.tv_gc_username);
        tv_gc_time = (TextView) findViewById(R.id.tv_gc_time);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_update = (TextView) findViewById(R.id.tv_update);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_beizhu = (EditText) findViewById(R.id.et_beizhu);
        tv_file_type = (TextView) findViewById(R.id.tv_file_type);
        tv_renyuan = (TextView) findViewById(R.id.tv_renyuan);
        tv_gc_name = (TextView) findViewById(R.id.tv_gc_name);
        ll_gcname = (LinearLayout) findViewById(R.id.ll_gcname);
        ll_file_type = (LinearLayout) findViewById(R.id.ll_file_type);
        ll_selelct_renyuan = (LinearLayout) findViewById(R.id.ll_selelct_renyuan);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("工程资料");
        tv_submit.setText("修改");
        img_01 = (ImageView) findViewById(R.id.img_01);
        img_02 = (ImageView) findViewById(R.id.img_02);
        img_03 = (ImageView) findViewById(R.id.img_03);
        img_04 = (ImageView) findViewById(R.id.img_04);
        img_05 = (ImageView) findViewById(R.id.img_05);
        img_06 = (ImageView) findViewById(R.id.img_06);
        img_07 = (ImageView) findViewById(R.id.img_07);
        img_08 = (ImageView) findViewById(R.id.img_08);
        img_09 = (ImageView) findViewById(R.id.img_09);
        // The remark is read-only until 修改 switches on edit mode, and 取消 locks it again.
        et_beizhu.setEnabled(false);
    }

    @Override
    public void initData() {
        // Image state and ids are reset first because the loops below append to them. Without
        // this, reloading after a delete or a cancel would duplicate entries. Photos picked before
        // are dropped with the slots they were shown in, as the slots are filled again below.
        imgs = null;
        mapImg.clear();
        ids = "";
        file1 = file2 = file3 = file4 = file5 = file6 = file7 = file8 = file9 = null;
        img_01.setImageResource(R.drawable.img_add_photo);
        img_02.setImageResource(R.drawable.img_add_photo);
        img_03.setImageResource(R.drawable.img_add_photo);
        img_04.setImageResource(R.drawable.img_add_photo);
        img_05.setImageResource(R.drawable.img_add_photo);
        img_06.setImageResource(R.drawable.img_add_photo);
        img_07.setImageResource(R.drawable.img_add_photo);
        img_08.setImageResource(R.drawable.img_add_photo);
        img_09.setImageResource(R.drawable.img_add_photo);

        // These are filled from the record only when still null, so a project or file type chosen
        // through a broadcast stays in place, and on the labels below, across a reload after a
        // photo is deleted; 取消 clears them first to bring back the record's.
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

        // Author and time always come from the record and are never editable here.
        tv_gc_username.setText("" + dataInfo.getUserName());
        tv_gc_time.setText("" + dataInfo.getAddTime());
        tv_gc_name.setText("" + gcNameInfo.getProjectName());
        tv_file_type.setText("" + fileTypeInfo.getDtName());
        //反馈
        if (dataInfo.getFeedBackList() != null && dataInfo.getFeedBackList().size() > 0) {
            String a = "";

            for (int i = 0; i < dataInfo.getFeedBackList().size(); i++) {
                if (i + 1 == dataInfo.getFeedBackList().size()) {
                    a += dataInfo.getFeedBackList().get(i).getUserName() + ":" + dataInfo.getFeedBackList().get(i).getContent();
                } else {
                    a += dataInfo.getFeedBackList().get(i).getUserName() + ":" + dataInfo.getFeedBackList().get(i).getContent() + "\n";
                }

            }
            tv_fankui.setText("" + a);
        }

        //人员
        if (dataInfo.getUserList() != null && dataInfo.getUserList().size() > 0) {
            String a = "";
            for (int i = 0; i < dataInfo.getUserList().size(); i++) {
                if (i == dataInfo.getUserList().size() - 1) {
                    a += dataInfo.getUserList().get(i).getUserName();
                    tv_renyuan.setText(dataInfo.getUserList().get(i).getUserName());
                    ids += dataInfo.getUserList().get(i).getUserId();
                } else {
                    a += dataInfo.getUserList().get(i).getUserName() + ",";
                    ids += dataInfo.getUserList().get(i).getUserId() + ",";
                }
            }
            tv_renyuan.setText(a);
        }
        et_beizhu.setText("" + dataInfo.getRemark());

        //图片
        if (!StringUtils.isEmpty(dataInfo.getImgs())) {
            // Empty entries from doubled or trailing commas are dropped before slots are assigned,
            // so slot numbers follow the non-empty names: "a.jpg,,b.jpg" gives imgs of length 2,
            // mapImg {0=a.jpg, 1=b.jpg}, photos in slots 1 and 2 and the add icon in slots 3 to 9.
            String imge[] = dataInfo.getImgs().split(",");
            if (imge != null && imge.length > 0) {
                List<String> imgList = new ArrayList<>();
                for (int i = 0; i < imge.length; i++) {
                    if (!StringUtils.isEmpty(imge[i])) {
                        imgList.add(imge[i]);
                    }
                }
                // imgs holds full URLs for the pager while mapImg keeps the bare names sent back
                // in photo delete and tImgs requests; a name past the ninth gets a map entry but
                // neither a slot nor a URL, leaving that imgs element null.
                imgs = new String[imgList.size()];
                for (int i = 0; i < imgList.size(); i++) {
                    if (!StringUtils.isEmpty(imgList.get(i))) {
                        mapImg.put(i, imgList.get(i));
                        if (i == 0) {
                            imgs[0] = AppConfig.mainUrlImg + imgList.get(i);
                            ImageLoader.getInstance().displayImage(AppConfig.mainUrlImg + imgList.get(i), img_01, AppUtils.image_display_options);
                        } else if (i == 1) {
                            imgs[1] = AppConfig.mainUrlImg + imgList.get(i);
                            ImageLoader.getInstance().displayImage(AppConfig.mainUrlImg + imgList.get(i), img_02, AppUtils.image_display_options);
                        } else if (i == 2) {
                            imgs[2] = AppConfig.mainUrlImg + imgList.get(i);
                            ImageLoader.getInstance().displayImage(AppConfig.mainUrlImg + imgList.get(i), img_03, AppUtils.image_display_options);
                        } else if (i == 3) {
                            imgs[3] = AppConfig.mainUrlImg + imgList.get(i);
                            ImageLoader.getInstance().displayImage(AppConfig.mainUrlImg + imgList.get(i), img_04, AppUtils.image_display_options);
                        } else if (i == 4) {
                            imgs[4] = AppConfig.mainUrlImg + imgList.get(i);
                            ImageLoader.getInstance().displayImage(AppConfig.mainUrlImg + imgList.get(i), img_05, AppUtils.image_display_options);
                        } else if (i == 5) {
                            imgs[5] = AppConfig.mainUrlImg + imgList.get(i);
                            ImageLoader.getInstance().displayImage(AppConfig.mainUrlImg + imgList.get(i), img_06, AppUtils.image_display_options);
                        } else if (i == 6) {
                            imgs[6] = AppConfig.mainUrlImg + imgList.get(i);
                            ImageLoader.getInstance().displayImage(AppConfig.mainUrlImg + imgList.get(i), img_07, AppUtils.image_display_options);
                        } else if (i == 7) {
                            imgs[7] = AppConfig.mainUrlImg + imgList.get(i);
                            ImageLoader.getInstance().displayImage(AppConfig.mainUrlImg + imgList.get(i), img_08, AppUtils.image_display_options);
                        } else if (i == 8) {
                            imgs[8] = AppConfig.mainUrlImg + imgList.get(i);
                            ImageLoader.getInstance().displayImage(AppConfig.mainUrlImg + imgList.get(i), img_09, AppUtils.image_display_options);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void initEvent() {
        // Every listener here is this activity, so all taps arrive in onClick and are told apart
        // by view id.
        ll_back.setOnClickListener(this);
        img_01.setOnClickListener(this);
        img_02.setOnClickListener(this);
        img_03.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        img_04.setOnClickListener(this);
        img_05.setOnClickListener(this);
        img_06.setOnClickListener(this);
        img_07.setOnClickListener(this);
        img_08.setOnClickListener(this);
        img_09.setOnClickListener(this);
        ll_gcname.setOnClickListener(this);
        ll_selelct_renyuan.setOnClickListener(this);
        ll_file_type.setOnClickListener(this);
        tv_update.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Built on every click but only started by a slot tap outside edit mode, as a pager over
        // all server photo URLs opened at the tapped index.
        Intent intentg = new Intent(this, ImagePagerActivity.class);
        switch (v.getId()) {
            case R.id.ll_back:
                this.finish();
                break;
            case R.id.tv_submit:
                // Leaving edit mode re-renders the last loaded record, which restores the remark
                // text, project, file type, labels and image slots shown before editing; photos
                // picked meanwhile are dropped. Without a loaded record there is nothing to restore.
                if (isUpdate) {
                    isUpdate = false;
                    tv_submit.setText("修改");
                    ll_bottom.setVisibility(View.GONE);
                    et_beizhu.setEnabled(false);
                    file1 = file2 = file3 = file4 = file5 = file6 = file7 = file8 = file9 = null;
                    gcNameInfo = null;
                    fileTypeInfo = null;
                    if (dataInfo != null) {
                        initData();
                    }
                } else {
                    // Entering edit mode only unlocks the remark and shows the bottom bar; nothing
                    // reaches the server until tv_update or tv_delete is tapped.
                    isUpdate = true;
                    tv_submit.setText("取消");
                    ll_bottom.setVisibility(View.VISIBLE);
                    et_beizhu.setEnabled(true);
                }
                break;
            case R.id.ll_gcname:
                startActivity(new Intent(this, GCNameTypeActivity.class));
                break;
            case R.id.ll_selelct_renyuan:
                // Picking people needs a project id; once a record has loaded initData always sets
                // gcNameInfo, so the tip only appears for a tap before the first load completes.
                if (gcNameInfo != null)
                    startActivity(new Intent(this, SelectRenYuanActivity.class)
                            .putExtra("ProjectId", gcNameInfo.getProjectId()));
                else {
                    Toasts.showTips(this, R.drawable.tips_error, "请先选择工程");
                }
                break;
            case R.id.ll_file_type:
                startActivity(new Intent(this, FileTypeActivity.class));
                break;
            //图片
            case R.id.img_01:

                // In edit mode a slot backed by a server photo, meaning its index is below
                // imgs.length, opens the delete or replace menu, while an empty slot or one
                // holding only a new pick opens the picker again. Outside edit mode only slots
                // with a server photo react. Slots 2 to 9 follow the same rule with their own
                // index.
                if (isUpdate) {
                    if (imgs != null && imgs.length >= 1) {
                        delImgDialog(0, mapImg.get(0));
                        // Returning here instead of breaking ends the click the same way, since
                        // nothing follows the switch.
                        return;
                    }
                    selectType = 0;
                    selectImages();
                } else {
                    if (mapImg.containsKey(0)) {
                        intentg.putExtra("image_urls", imgs);
                        intentg.putExtra("image_index", 0);
                        startActivity(intentg);
                    }
                }
                break;
            case R.id.img_02:

                if (isUpdate) {
                    if (imgs != null && imgs.length >= 2) {
                        delImgDialog(1, mapImg.get(1));
                        return;
                    }
                    selectType = 1;
                    selectImages();
                } else {
                    if (mapImg.containsKey(1)) {
                        intentg.putExtra("image_urls", imgs);
                        intentg.putExtra("image_index", 1);
                        startActivity(intentg);
                    }
                }
                break;
            case R.id.img_03:
                if (isUpdate) {
                    if (imgs != null && imgs.length >= 3) {
                        delImgDialog(2, mapImg.get(2));
                        return;
                    }
                    selectType = 2;
                    selectImages();
                } else {
                    if (mapImg.containsKey(2)) {
                        intentg.putExtra("image_urls", imgs);
                        intentg.putExtra("image_index", 2);
                        startActivity(intentg);
                    }
                }

                break;
            case R.id.img_04:
                if (isUpdate) {
                    if (imgs != null && imgs.length >= 4) {
                        delImgDialog(3, mapImg.get(3));
                        return;
                    }
                    selectType = 3;
                    selectImages();
                } else {
                    if (mapImg.containsKey(3)) {
                        intentg.putExtra("image_urls", imgs);
                        intentg.putExtra("image_index", 3);
                        startActivity(intentg);
                    }
                }

                break;
            case R.id.img_05:

                if (isUpdate) {
                    if (imgs != null && imgs.length >= 5) {
                        delImgDialog(4, mapImg.get(4));
                        return;
                    }
                    selectType = 4;
                    selectImages();
                } else {
                    if (mapImg.containsKey(4)) {
                        intentg.putExtra("image_urls", imgs);
                        intentg.putExtra("image_index", 4);
                        startActivity(intentg);
                    }
                }

                break;
            case R.id.img_06:
                if (isUpdate) {
                    if (imgs != null && imgs.length >= 6) {
                        delImgDialog(5, mapImg.get(5));
                        return;
                    }
                    selectType = 5;
                    selectImages();
                } else {
                    if (mapImg.containsKey(5)) {
                        intentg.putExtra("image_urls", imgs);
                        intentg.putExtra("image_index", 5);
                        startActivity(intentg);
                    }
                }

                break;
            case R.id.img_07:
                if (isUpdate) {
                    if (imgs != null && imgs.length >= 7) {
                        delImgDialog(6, mapImg.get(6));
                        return;
                    }
                    selectType = 6;
                    selectImages();
                } else {
                    if (mapImg.containsKey(6)) {
                        intentg.putExtra("image_urls", imgs);
                        intentg.putExtra("image_index", 6);
                        startActivity(intentg);
                    }
                }

                break;
            case R.id.img_08:
                if (isUpdate) {
                    if (imgs != null && imgs.length >= 8) {
                        delImgDialog(7, mapImg.get(7));
                        return;
                    }
                    selectType = 7;
                    selectImages();
                } else {
                    if (mapImg.containsKey(7)) {
                        intentg.putExtra("image_urls", imgs);
                        intentg.putExtra("image_index", 7);
                        startActivity(intentg);
                    }
                }

                break;
            case R.id.img_09:
                if (isUpdate) {
                    if (imgs != null && imgs.length >= 9) {
                        delImgDialog(8, mapImg.get(8));
                        return;
                    }
                    selectType = 8;
                    selectImages();
                } else {
                    if (mapImg.containsKey(8)) {
                        intentg.putExtra("image_urls", imgs);
                        intentg.putExtra("image_index", 8);
                        startActivity(intentg);
                    }
                }

                break;
            case R.id.tv_delete:
                delete();
                break;
            case R.id.tv_update:
                update();
                break;
        }

    }


    /**
     * Edit mode flag toggled by tv_submit; it changes what a photo slot tap does, while delete and
     * update themselves do not check it.
     */
    boolean isUpdate = false;

    /**
     * Fetches the record by dataId with 加载中 as the request's message; on success the JSON body is
     * parsed into EngineeringDataInfo and rendered, and a null parse leaves the screen as it was.
     */
    public void request() {
        Map<String, Object> map = new HashMap<>();
        map.put("dataId", dataId);
        ApiClient.requestNetHandle(UpdateFileActivity.this, AppConfig.request_getProjectData, "加载中", map, new ResultListener() {
            @Override
            public void onSuccess(String result, String msg) {
                dataInfo = JSON.parseObject(result, EngineeringDataInfo.class);
                if (dataInfo != null) {
                    initData();
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failure only shows the message; any record already on screen stays, and
                // nothing retries.
                Toasts.showTips(UpdateFileActivity.this, R.drawable.tips_error, msg);

            }

            @Override
            public void onFailurePwd(String result) {

            }
        });
    }

    /**
     * Path of the photo being picked: the camera target set by selectImages, replaced by the
     * picked file's path for a gallery result, and finally copied into the selected slot's fileN.
     */
    public String currImagePath;
    /**
     * Created without a looper argument, so it posts to the thread that constructs the activity,
     * the main thread.
     */
    Handler handler = new Handler();

    public void selectImages() {
        // A fresh millisecond-stamped name each time the menu opens, so a camera shot never
        // overwrites an earlier pick still held in another fileN.
        currImagePath = "mnt/sdcard/gcpro/Cache/" + System.currentTimeMillis() + ".jpg";
        LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<String, View.OnClickListener>();
        menus.put("程序相机拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting defers the camera launch to a later main-thread turn, after the menu's
                // own click handling has returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera gets the path through the app's FileProvider, with the right
                        // to write it: a file Uri may not leave the app from Android 7 on.
                        Uri uri = FileProvider.getUriForFile(UpdateFileActivity.this, getPackageName() + ".fileprovider", new File(currImagePath));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // Request code 2 marks a camera result, which onActivityResult compresses
                        // in place at currImagePath.
                        startActivityForResult(intent, 2);
                    }
                });
            }
        });
        menus.put("相册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent picture = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // Request code 1 marks a gallery result, whose path is read back from
                            // the returned Uri; a failure to launch, such as no app handling the
                            // pick, becomes a permission tip.
                            startActivityForResult(picture, 1);
                        } catch (Exception e) {
                            Toasts.showTips(UpdateFileActivity.this, 0, "请打开相册权限");
                        }
                    }
                });
            }
        });

        // Shows both choices as a menu titled 上传图片; nothing starts until one of them is tapped.
        SelfOptionMenuView.showMenu(UpdateFileActivity.this, menus, "上传图片");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Cancelled results and other request codes are ignored, so a slot keeps its previous
            // photo when the user backs out of the camera or gallery.
            if (resultCode == RESULT_OK && (
                    requestCode == 1 ||
                            requestCode == 2 ||
                            requestCode == 3)) {
                if (requestCode == 1) {
                    // For a content Uri the path comes from the MediaStore DATA column of the
                    // first row; for a file Uri it is the Uri's own path; any other scheme leaves
                    // currImagePath at the camera target set in selectImages.
                    Uri selectedImage = data.getData();
                    if (selectedImage.toString().startsWith("content")) {
                        String[] filePathColumns = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(selectedImage,
                                filePathColumns, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePathColumns[0]);
                        currImagePath = c.getString(columnIndex);
                        c.close();
                    } else if (selectedImage.toString().startsWith("file")) {
                        currImagePath = selectedImage.getPath();
                    }
                } else if (requestCode == 2) {
                    // Source and destination are the same path, so the output of doCompressImage
                    // replaces the file the camera wrote.
                    ImageUtils.doCompressImage(currImagePath, currImagePath);
                }
                // Thumbnails are decoded at 120 dp on each side converted to pixels for the screen
                // density, for example 360 pixels at a density of 3, instead of at the photo's
                // full size.
                ImageSize imageSize = new ImageSize(DensityUtils.dip2px(this, 120), DensityUtils.dip2px(this, 120));

                // The path is stored in the slot's fileN before loading, so update uploads it even
                // if the thumbnail fails; loadImage returns at once and the bitmap is set on the
                // slot's ImageView when decoding completes.
                if (selectType == 0) {
                    file1 = currImagePath;
                    ImageLoader.getInstance().loadImage(Uri.fromFile(new File(currImagePath)).toString(), imageSize, AppUtils.image_display_options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap b) {
                            super.onLoadingComplete(imageUri, view, b);
                            img_01.setImageBitmap(b);
                        }
                    });
                } else if (selectType == 1) {
                    file2 = currImagePath;
                    ImageLoader.getInstance().loadImage(Uri.fromFile(new File(currImagePath)).toString(), imageSize, AppUtils.image_display_options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap b) {
                            super.onLoadingComplete(imageUri, view, b);
                            img_02.setImageBitmap(b);
                        }
                    });
                } else if (selectType == 2) {
                    file3 = currImagePath;
                    ImageLoader.getInstance().loadImage(Uri.fromFile(new File(currImagePath)).toString(), imageSize, AppUtils.image_display_options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap b) {
                            super.onLoadingComplete(imageUri, view, b);
                            img_03.setImageBitmap(b);
                        }
                    });
                } else if (selectType == 3) {
                    file4 = currImagePath;
                    ImageLoader.getInstance().loadImage(Uri.fromFile(new File(currImagePath)).toString(), imageSize, AppUtils.image_display_options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap b) {
                            super.onLoadingComplete(imageUri, view, b);
                            img_04.setImageBitmap(b);
                        }
                    });
                } else if (selectType == 4) {
                    file5 = currImagePath;
                    ImageLoader.getInstance().loadImage(Uri.fromFile(new File(currImagePath)).toString(), imageSize, AppUtils.image_display_options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap b) {
                            super.onLoadingComplete(imageUri, view, b);
                            img_05.setImageBitmap(b);
                        }
                    });
                } else if (selectType == 5) {
                    file6 = currImagePath;
                    ImageLoader.getInstance().loadImage(Uri.fromFile(new File(currImagePath)).toString(), imageSize, AppUtils.image_display_options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap b) {
                            super.onLoadingComplete(imageUri, view, b);
                            img_06.setImageBitmap(b);
                        }
                    });
                } else if (selectType == 6) {
                    file7 = currImagePath;
                    ImageLoader.getInstance().loadImage(Uri.fromFile(new File(currImagePath)).toString(), imageSize, AppUtils.image_display_options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap b) {
                            super.onLoadingComplete(imageUri, view, b);
                            img_07.setImageBitmap(b);
                        }
                    });
                } else if (selectType == 7) {
                    file8 = currImagePath;
                    ImageLoader.getInstance().loadImage(Uri.fromFile(new File(currImagePath)).toString(), imageSize, AppUtils.image_display_options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap b) {
                            super.onLoadingComplete(imageUri, view, b);
                            img_08.setImageBitmap(b);
                        }
                    });
                } else if (selectType == 8) {
                    file9 = currImagePath;
                    ImageLoader.getInstance().loadImage(Uri.fromFile(new File(currImagePath)).toString(), imageSize, AppUtils.image_display_options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap b) {
                            super.onLoadingComplete(imageUri, view, b);
                            img_09.setImageBitmap(b);
                        }
                    });
                }
            }
        } catch (Error e) {
            // Catching Error as well turns failures such as running out of memory while decoding
            // into a toast instead of a crash; a null Uri or cursor ends up in the Exception
            // branch.
            Toast.makeText(this, "系统Error：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, "系统Exception：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * bitmap转为PNG字节数组
     *
     * @param bm
     * @return
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        // PNG is lossless, so compress ignores the quality value 100; the whole encoded image is
        // held in memory before the array is returned.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


    /**
     * Runs straight from the tv_delete tap and removes the whole record on the server; on success
     * it broadcasts onRefEngData so listening screens reload, then closes, while a failure keeps
     * the screen open with the message.
     */
    public void delete() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("dataId", "" + dataId);
        ApiClient.requestNetHandle(this, AppConfig.request_deleteProjectData, "删除中", map, new ResultListener() {
            @Override
            public void onSuccess(String result, String msg) {
                Toasts.showTips(UpdateFileActivity.this, R.drawable.tips_success, "删除成功");
                sendBroadcast(new Intent("onRefEngData"));
                finish();
            }

            @Override
            public void onFailure(String msg) {
                Toasts.showTips(UpdateFileActivity.this, R.drawable.tips_error, msg);

            }

            @Override
            public void onFailurePwd(String result) {

            }
        });
    }


    /**
     * The selectType parameter shadows the field, so 修改照片 copies it into the field before opening
     * the picker; the replacement then lives in that slot's fileN and the old name goes out in
     * tImgs on update. 删除照片 instead removes url on the server at once.
     */
    public void delImgDialog(final int selectType, final String url) {
        LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<String, View.OnClickListener>();
        menus.put("删除照片", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateImg(url);
            }
        });
        menus.put("修改照片", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UpdateFileActivity.this.selectType = selectType;
                selectImages();
            }
        });


        SelfOptionMenuView.showMenu(UpdateFileActivity.this, menus, "选择操作");
    }

    /**
     * Removes one photo, given by its bare name from mapImg, from the record on the server right
     * away, separate from saving the edit. On success it reloads the record, and initData then
     * refills every slot from it, which drops photos picked but not yet saved.
     */
    public void updateImg(String url) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("dataId", dataId);
        map.put("imgs", url);
        ApiClient.requestNetHandle(this, AppConfig.deleteProjectDataImg, "删除中", map, new ResultListener() {
            @Override
            public void onSuccess(String result, String msg) {
                Toasts.showTips(UpdateFileActivity.this, R.drawable.tips_success, "删除成功");
                sendBroadcast(new Intent("onRefEngData"));

                request();
            }

            @Override
            public void onFailure(String msg) {
                Toasts.showTips(UpdateFileActivity.this, R.drawable.tips_error, msg);

            }

            @Override
            public void onFailurePwd(String result) {

            }
        });
    }

    /**
     * Checks run in order: project, then file type, then at least one photo; people and remark are
     * not required, and the first failing check shows its tip and stops.
     */
    public void update() {
        if (gcNameInfo == null) {
            Toasts.showTips(UpdateFileActivity.this, R.drawable.tips_error, "请选择工程");
            return;
        }

        if (userInfoList != null && userInfoList.size() > 0) {
        }
        if (fileTypeInfo == null) {
            Toasts.showTips(UpdateFileActivity.this, R.drawable.tips_error, "请选择文件种类");
            return;
        }

        String beizhu = et_beizhu.getText().toString();
        if (StringUtils.isEmpty(beizhu)) {
        }
        // A photo counts whether it is already on the server through mapImg or newly picked in any
        // slot; for example a record with no server photos and only file4 set passes.
        if ((mapImg == null || mapImg.size() <= 0) && StringUtils.isEmpty(file1) && StringUtils.isEmpty(file2)
                && StringUtils.isEmpty(file3) && StringUtils.isEmpty(file4) && StringUtils.isEmpty(file5)
                && StringUtils.isEmpty(file6) && StringUtils.isEmpty(file7) && StringUtils.isEmpty(file8)
                && StringUtils.isEmpty(file9)
                ) {
            Toasts.showTips(UpdateFileActivity.this, R.drawable.tips_error, "请至少上传1张图片");
            return;
        }

        // 被新图片替换的旧图片
        String idold = "";

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("projectId", "" + gcNameInfo.getProjectId());
        // userIds is the comma-joined ids string, empty when nobody was chosen, and remark is sent
        // even when empty.
        map.put("userIds", ids);
        map.put("dtTypeId", fileTypeInfo.getDtId());
        map.put("remark", beizhu);
        map.put("dataId", dataId);
        // The editor's own user id comes from the app-wide user info in AppContext, separate from
        // the record's author.
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());

        // Each slot with a new photo is sent as imgN, 1-based, and if that slot held a server
        // photo its bare name is added to idold; new photos in slots 2 and 5 over server photos
        // {0=a, 1=b, 2=c} send img2 and img5 and build "b,".
        if (!StringUtils.isEmpty(file1)) {
            map.put("img1", new File(file1));
            if (mapImg.containsKey(0))
                idold = idold + mapImg.get(0) + ",";
        }
        if (!StringUtils.isEmpty(file2)) {
            map.put("img2", new File(file2));
            if (mapImg.containsKey(1))
                idold = idold + mapImg.get(1) + ",";
        }
        if (!StringUtils.isEmpty(file3)) {
            map.put("img3", new File(file3));
            if (mapImg.containsKey(2))
                idold = idold + mapImg.get(2) + ",";
        }
        if (!StringUtils.isEmpty(file4)) {
            map.put("img4", new File(file4));
            if (mapImg.containsKey(3))
                idold = idold + mapImg.get(3) + ",";
        }
        if (!StringUtils.isEmpty(file5)) {
            map.put("img5", new File(file5));
            if (mapImg.containsKey(4))
                idold = idold + mapImg.get(4) + ",";
        }
        if (!StringUtils.isEmpty(file6)) {
            map.put("img6", new File(file6));
            if (mapImg.containsKey(5))
                idold = idold + mapImg.get(5) + ",";
        }
        if (!StringUtils.isEmpty(file7)) {
            map.put("img7", new File(file7));
            if (mapImg.containsKey(6))
                idold = idold + mapImg.get(6) + ",";
        }
        if (!StringUtils.isEmpty(file8)) {
            map.put("img8", new File(file8));
            if (mapImg.containsKey(7))
                idold = idold + mapImg.get(7) + ",";
        }
        if (!StringUtils.isEmpty(file9)) {
            map.put("img9", new File(file9));
            if (mapImg.containsKey(8))
                idold = idold + mapImg.get(8) + ",";
        }
        // Drops the single trailing comma the appends leave, so "b," becomes "b"; when no new
        // photo replaced a server one, idold stays empty and tImgs is sent as an empty string.
        if (!StringUtils.isEmpty(idold)) {
            idold = idold.substring(0, idold.length() - 1);
        }
        map.put("tImgs", idold);
        // On success other screens are told to refresh through onRefEngData and this one closes;
        // on failure edit mode and all picks stay as they were, so the user can retry.
        ApiClient.requestNetHandle(this, AppConfig.request_modifyProjectData, "修改中", map, new ResultListener() {
            @Override
            public void onSuccess(String result, String msg) {
                Toasts.showTips(UpdateFileActivity.this, R.drawable.tips_success, "修改成功");
                sendBroadcast(new Intent("onRefEngData"));
                UpdateFileActivity.this.finish();
            }

            @Override
            public void onFailure(String msg) {
                Toasts.showTips(UpdateFileActivity.this, R.drawable.tips_error, msg);
            }

            @Override
            public void onFailurePwd(String result) {

            }
        });
    }

    /**
     * Slot index to bare server image name, filled only by initData; a key here means the slot
     * shows a server photo, which enables the pager and supplies the names for photo deletion and
     * tImgs.
     */
    Map<Integer, String> mapImg = new HashMap<>();

    /**
     * Full URLs of the server photos in slot order, or null when the record has none; its length
     * decides which slots open the delete or replace menu in edit mode, and the whole array is
     * handed to the pager.
     */
    String imgs[];
}
