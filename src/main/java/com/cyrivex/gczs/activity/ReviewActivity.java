/*
 * Review form where the user enters a remark, toggles a handled flag and attaches photos before
 * posting to the server. Picked photo paths build up in listImgZJ, and listImg mirrors them plus a
 * trailing empty string that the grid adapter draws as the add tile. Submitting first uploads the
 * non-empty paths through updateImg(), then passes the returned url to submit(), which posts the
 * form for dataId, broadcasts "onRefDesc" and finishes. The inner adapter reads and edits the
 * activity's lists and imgContent directly, so the grid and those fields change together.
 */
package com.cyrivex.gczs.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.ImgUrlInfo;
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

import self.androidbase.activity.SelectImageActivity;
import self.androidbase.utils.DensityUtils;

/**
 * 审阅界面
 */
public class ReviewActivity extends BasesActivity {

    private TextView tv_submit;
    private TextView tv_title;
    private EditText et_content;
    private ImageView iv_swich;

    private MyGridView gview;
    private GridViewAdapter gridViewAdapter;
    private String dataId;
    String url = AppConfig.addProjectDataInfo;// ZFReviewActivity posts the same form to addProjectTeamInfo

    /**
     * Grid backing list: each picked path followed by one empty entry for the add tile, which is
     * left out only when exactly 9 paths are held.
     */
    List<String> listImg = new ArrayList<>();
    /**
     * All paths picked so far; listImg is rebuilt from this list after each pick or removal.
     */
    List<String> listImgZJ = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_review);
        // Without extras dataId stays null and is still sent by submit().
        if (getIntent().getExtras() != null) {
            dataId = getIntent().getExtras().getString("dataId");
        }
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        et_content = (EditText) findViewById(R.id.et_content);
        iv_swich = (ImageView) findViewById(R.id.iv_swich);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("审阅");
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setText("提交");
        findViewById(R.id.ll_back).setOnClickListener(this);
        // Seeds the add tile so the grid starts with a single empty cell.
        listImg.add("");
        gview = (MyGridView) findViewById(R.id.gview);
        gridViewAdapter = new GridViewAdapter(this, listImg);
        gview.setAdapter(gridViewAdapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        iv_swich.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_submit:
                // Empty entries such as the add tile are dropped so only real paths are uploaded;
                // with no photos picked this list ends up empty and updateImg() submits an empty
                // imgs value.
                List<String> imgs = new ArrayList<>();
                if (listImg != null && listImg.size() > 0) {
                    for (int i = 0; i < listImg.size(); i++) {
                        if (!StringUtils.isEmpty(listImg.get(i))) {
                            imgs.add(listImg.get(i));
                        }
                    }
                    updateImg(imgs);
                } else {
                    submit("");
                }
                break;
            case R.id.iv_swich:
                // The switch flips between tag "0" and "1", which submit() sends as isHandle; it
                // starts at "0".
                if (swich) {
                    swich = false;
                    tag = "0";
                    iv_swich.setImageResource(R.drawable.img_swich_nor);
                } else {
                    swich = true;
                    tag = "1";
                    iv_swich.setImageResource(R.drawable.img_swich_pre);
                }
                break;
        }
    }

    private boolean swich;

    private String tag = "0";


    /**
     * Opens the picker with request code 1000, which onActivityResult matches, and passes
     * imgContent as the "count" extra.
     */
    public void selectImages(int imgContent) {
        startActivityForResult(new Intent(this, SelectImageActivity.class).putExtra("count", imgContent), 1000);
    }

    /**
     * Starts at 1000, drops by the number of paths in each pick and rises by one for each removal;
     * for example, picking 2 and then 3 leaves 995.
     */
    int imgContent = 1000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.d("NIU", "requestCode:" + requestCode + "---resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        //这里表示选择图片完成
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // Paths come back as a String array under "paths"; new ones are appended to listImgZJ
            // and listImg is rebuilt from it. Example: 2 picked earlier and 3 now gives listImgZJ
            // 5 entries and listImg those 5 plus the add tile, 6 cells.
            String[] strImg = (String[]) data.getExtras().get("paths");
            if (strImg != null && strImg.length > 0) {
                listImg.clear();
                imgContent = imgContent - strImg.length;
                for (int i = 0; i < strImg.length; i++) {
                    L.d("NIU", strImg[i]);
                    listImgZJ.add(strImg[i]);
                }
                listImg.addAll(listImgZJ);
                // At exactly 9 paths the add tile is left out.
                if (listImg.size() != 9) {
                    listImg.add("");
                }
                gridViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * string is the uploaded image url, or empty when nothing was uploaded.
     */
    public void submit(String string) {
        String content = et_content.getText().toString();
        if (StringUtils.isEmpty(content)) {
            content = "";
        }
        Map<String, Object> map = new HashMap<>();
        map.put("dataId", dataId);
        map.put("isHandle", tag);
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        map.put("remark", content);
        map.put("imgs", string);
        ApiClient.requestNetHandle(this, url, "加载中", map, new ResultListener() {
            @Override
            public void onSuccess(String result, String message) {
                Toasts.showTips(ReviewActivity.this, R.drawable.tips_success, "审阅成功");
                // The "onRefDesc" broadcast lets screens listening for it reload before this one
                // closes.
                ReviewActivity.this.sendBroadcast(new Intent("onRefDesc"));
                ReviewActivity.this.finish();
            }

            @Override
            public void onFailure(String msg) {
                Toasts.showTips(ReviewActivity.this, R.drawable.tips_error, msg);
            }

            @Override
            public void onFailurePwd(String result) {

            }
        });
    }


    /**
     * Grid adapter over listImg; a non-empty entry shows a photo and an empty entry is the add
     * tile.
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
            // A new item view is inflated on every call, and each cell is sized square at a
            // quarter of the screen width, for example 270 px on a 1080 px wide screen.
            View view = LayoutInflater.from(context).inflate(R.layout.item_photo, null);
            ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) iv_photo.getLayoutParams();
            linearParams.height = (int) (DensityUtils.getWidthInPx(context) / 4 * 1f);
            linearParams.width = (int) (DensityUtils.getWidthInPx(context) / 4 * 1f);
            iv_photo.setLayoutParams(linearParams);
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
                    // Removal keeps the lists and imgContent in step: the path leaves listImgZJ,
                    // listImg is rebuilt from it and the add tile is added back unless 9 paths
                    // remain.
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
                public void onClick(View v) {
                    L.d("NIU", "" + position);
                    // Tapping a photo asks whether to delete it; tapping the add tile opens the
                    // picker.
                    if (!StringUtils.isEmpty(list.get(position))) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                context);
                        alertDialog.setTitle("系統提示");
                        alertDialog.setMessage("确定删除这张图片?");
                        alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Same removal steps as the close button, run only after the user
                                // confirms.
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
                        alertDialog.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.create().show();
                    } else {
                        //加号
                        if ((position + 1) <= 1000) {
                            // The add tile opens the picker with the current imgContent as its
                            // count.
                            selectImages(imgContent);
                        }
                    }
                }
            });
            return view;
        }

    }

    /**
     * The parameter hides the field and holds only the filtered non-empty paths from the submit
     * click. Each path is sent as a File under the keys "0", "1" and so on to the upload endpoint,
     * and the parsed ImgUrlInfo url becomes the imgs value for submit(). If parsing yields null,
     * nothing is submitted.
     */
    public void updateImg(List<String> listImg) {
        Map<String, Object> map = new HashMap<>();

        if (listImg != null && listImg.size() > 0) {
            for (int i = 0; i < listImg.size(); i++) {
                File file = new File(listImg.get(i).replace("file://", ""));
                map.put("" + i, file);
            }
            ApiClient.requestNetHandle(this, AppConfig.updateLoadImg, "加载中", map, new ResultListener() {
                @Override
                public void onSuccess(String result, String message) {
                    ImgUrlInfo imgUrlInfo = JSON.parseObject(result, ImgUrlInfo.class);
                    if (imgUrlInfo != null) {
                        submit(imgUrlInfo.getUrl());
                    }
                }

                @Override
                public void onFailure(String msg) {
                    Toasts.showTips(ReviewActivity.this, R.drawable.tips_error, msg);
                }

                @Override
                public void onFailurePwd(String result) {

                }
            });
        } else {
            // With no photos the form is posted directly with an empty imgs value.
            submit("");
        }
    }

}
