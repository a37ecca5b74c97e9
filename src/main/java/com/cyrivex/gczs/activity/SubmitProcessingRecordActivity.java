/*
 * Records how a reported anomaly was handled: it shows the reason from the JianCheInfo extra and
 * takes a reply text, a handled/not-handled switch and photos picked in a grid. On submit, any
 * chosen photos are uploaded first. The record then goes to AppConfig.addQualityInfo with the
 * returned URL, and the same fields go to AppConfig.handleQuality; each step starts only from the
 * previous step's success callback. After the last success it broadcasts "onRef", which makes
 * SosoYuYueResultAcitivty refresh, and closes. listImgZJ holds the picked paths, while listImg is
 * what the grid shows: those paths followed by an empty entry that opens the picker.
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
import com.cyrivex.gczs.entity.JianCheInfo;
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

public class SubmitProcessingRecordActivity extends BasesActivity {

    private TextView tv_title;
    private TextView tv_submit;
    private TextView tv_yc_desc;//异常原因
    private EditText et_huizhi;//回执
    private MyGridView gview;
    /**
     * The same list object is handed to GridViewAdapter, so the grid draws whatever this holds. It
     * is rebuilt from listImgZJ after each pick or removal.
     */
    List<String> listImg = new ArrayList<>();
    /**
     * Every picked path across all picks, in pick order; the source listImg is rebuilt from and
     * the list removals are made from.
     */
    List<String> listImgZJ = new ArrayList<>();
    private GridViewAdapter gridViewAdapter;
    private ImageView iv_swich;
    /**
     * true pairs with tag "1" and the img_swich_pre image, false with "0" and img_swich_nor; tag
     * is what both requests send as isHandle, and the screen starts in the "1" state.
     */
    private boolean swich = true;
    private String tag = "1";//1或者0
    private JianCheInfo jianCheInfo;
    /**
     * Remaining number of photos the picker may return, passed as its "count" extra. It drops by
     * the number picked and rises by one per removal; picking 3 leaves 997.
     */
    int imgContent = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_submit_processing_record);
        // The JianCheInfo extra is needed in practice: initData, the tv_submit click and both
        // request builders read it.
        if (getIntent().getExtras() != null) {
            jianCheInfo = (JianCheInfo) getIntent().getExtras().get("JianCheInfo");
        }
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        this.findViewById(R.id.tv_tijiao).setOnClickListener(this);
        et_huizhi = (EditText) this.findViewById(R.id.et_huizhi);
        tv_yc_desc = (TextView) this.findViewById(R.id.tv_yc_desc);
        iv_swich = (ImageView) this.findViewById(R.id.iv_swich);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText("处理异常报告");
        tv_submit = (TextView) this.findViewById(R.id.tv_submit);
        tv_submit.setText("处理记录");


        tv_submit.setVisibility(View.VISIBLE);
        this.findViewById(R.id.ll_back).setOnClickListener(this);

        // The grid starts with a single empty entry, which shows as the cell that opens the
        // picker.
        listImg.add("");
        gview = (MyGridView) this.findViewById(R.id.gview);
        gridViewAdapter = new GridViewAdapter(SubmitProcessingRecordActivity.this, listImg);
        gview.setAdapter(gridViewAdapter);

    }

    @Override
    public void initData() {
        // Concatenating with "" turns a null reason into the text "null" instead of passing null
        // to setText.
        tv_yc_desc.setText("" + jianCheInfo.getNoReason());
    }

    @Override
    public void initEvent() {
        tv_submit.setOnClickListener(this);
        iv_swich.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_submit:
                // Opens the list of earlier records for this report, keyed by qualityId as a
                // string.
                startActivity(new Intent(SubmitProcessingRecordActivity.this, ProcessingRecordActivity.class).putExtra("qualityId", jianCheInfo.getQualityId() + ""));
                break;
            case R.id.tv_tijiao:
                // Empty entries (the add cell) are dropped, so only real paths are uploaded. If
                // none remain, updateImg goes straight to submit("").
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
                if (swich) {
                    swich = false;
                    tag = "0";//1或者0
                    iv_swich.setImageResource(R.drawable.img_swich_nor);
                } else {
                    swich = true;
                    tag = "1";//1或者0
                    iv_swich.setImageResource(R.drawable.img_swich_pre);
                }
                break;
        }
    }

    /**
     * Request code 1000 is the one onActivityResult checks before reading the picked paths.
     */
    public void selectImages(int imgContent) {
        startActivityForResult(new Intent(SubmitProcessingRecordActivity.this, SelectImageActivity.class).putExtra("count", imgContent), 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.d("NIU", "requestCode:" + requestCode + "---resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the picker is used; its "paths" extra is read as a String
        // array.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            String[] strImg = (String[]) data.getExtras().get("paths");
            if (strImg != null && strImg.length > 0) {
                // New paths are appended to listImgZJ and the grid list is rebuilt from it, ending
                // with an empty add cell unless exactly 9 paths are held. For example, 2 held plus
                // 3 picked gives 5 paths and 6 cells, while 9 held gives 9 cells and no add cell.
                listImg.clear();
                imgContent = imgContent - strImg.length;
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

    /**
     * Works over listImg itself, since onCreate's initView passes that list, so edits made through
     * either name show up on notifyDataSetChanged.
     */
    public class GridViewAdapter extends BaseAdapter {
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
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view argument is overwritten
            // rather than reused.
            view = LayoutInflater.from(context).inflate(R.layout.item_photo, null);
            ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) iv_photo.getLayoutParams();
            // Each photo cell is a square a quarter of the width DensityUtils.getWidthInPx
            // returns; 1080 px gives 270 by 270.
            linearParams.height = (int) (DensityUtils.getWidthInPx(context) / 4.0F);
            linearParams.width = (int) (DensityUtils.getWidthInPx(context) / 4.0F);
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
                    L.d("NIU", "" + position);
                    // Tapping a photo asks before removing it; tapping the empty add cell opens
                    // the picker with the remaining count.
                    if (!StringUtils.isEmpty(list.get(position))) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setTitle("系統提示");
                        alertDialog.setMessage("确定删除这张图片?");
                        alertDialog.setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        // Removal goes by path value in listImgZJ and returns one
                                        // to imgContent. It then rebuilds listImg, with the
                                        // trailing add cell unless 9 paths are left.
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
                        alertDialog.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.create().show();
                    } else {
                        if ((position + 1) <= 1000) {
                            selectImages(imgContent);
                        }
                    }
                }
            });
            return view;
        }
    }

    /**
     * Posts the record to addQualityInfo: the reply text as remark, the switch as isHandle, and
     * imgs, which is the upload's URL or "" when no photo was chosen. On failure only the error
     * tip is shown.
     */
    public void submit(String imgs) {
        String content = et_huizhi.getText().toString();
        Map<String, Object> map = new HashMap<>();
        map.put("qualityId", jianCheInfo.getQualityId() + "");//主键ID
        map.put("isHandle", tag);//1或者0
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());//用户ID
        map.put("remark", content);//记录内容
        map.put("imgs", imgs);//图片
        ApiClient.requestNetHandle(SubmitProcessingRecordActivity.this, AppConfig.addQualityInfo, "加载中", map,
                new ResultListener() {
                    @Override
                    public void onSuccess(String object, String message) {
                        Toasts.showTips(SubmitProcessingRecordActivity.this, R.drawable.tips_success, "");
                        // Saving the record is not enough on its own; the report takes the switch's
                        // state (handled or not) only by this second call.
                        changeState(imgs);
                    }

                    @Override
                    public void onFailure(String message) {
                        Toasts.showTips(SubmitProcessingRecordActivity.this, R.drawable.tips_error, message);
                    }

                    @Override
                    public void onFailurePwd(String message) {

                    }
                });
    }

    /**
     * Second call of the chain: the same five fields go to handleQuality, with the reply text read
     * again at this point. Success shows a tip, broadcasts "onRef" so the result list refreshes,
     * and closes this screen; failure only shows the error.
     */
    public void changeState(String imgs) {
        String content = et_huizhi.getText().toString();
        Map<String, Object> map = new HashMap<>();
        map.put("qualityId", jianCheInfo.getQualityId() + "");//主键ID
        map.put("isHandle", tag);//1或者0
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());//用户ID
        map.put("remark", content);//记录内容
        map.put("imgs", imgs);//图片
        ApiClient.requestNetHandle(SubmitProcessingRecordActivity.this, AppConfig.handleQuality, "加载中", map,
                new ResultListener() {
                    @Override
                    public void onSuccess(String object, String message) {
                        Toasts.showTips(SubmitProcessingRecordActivity.this, R.drawable.tips_success, "处理成功");
                        sendBroadcast(new Intent("onRef"));
                        finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        Toasts.showTips(SubmitProcessingRecordActivity.this, R.drawable.tips_error, message);
                    }

                    @Override
                    public void onFailurePwd(String message) {

                    }
                });
    }

    /**
     * Sends every path as a File in one request, keyed by its index as a string ("0", "1", ...);
     * the parameter shadows the listImg field. With a null or empty list no upload is made and
     * submit("") runs directly.
     */
    public void updateImg(List<String> listImg) {
        Map<String, Object> map = new HashMap<>();
        if (listImg != null && listImg.size() > 0) {
            for (int i = 0; i < listImg.size(); i++) {
                File file = new File(listImg.get(i).replace("file://", ""));
                map.put(i + "", file);
            }
            ApiClient.requestNetHandle(SubmitProcessingRecordActivity.this, AppConfig.updateLoadImg, "加载中", map,
                    new ResultListener() {
                        @Override
                        public void onSuccess(String object, String message) {
                            // The upload response is parsed into ImgUrlInfo and its URL becomes
                            // the record's imgs value; if parsing gives null, nothing further is
                            // sent.
                            ImgUrlInfo imgUrlInfo = JSON.parseObject(object, ImgUrlInfo.class);
                            if (imgUrlInfo != null) {
                                submit(imgUrlInfo.getUrl());
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            Toasts.showTips(SubmitProcessingRecordActivity.this, R.drawable.tips_error, message);
                        }

                        @Override
                        public void onFailurePwd(String message) {

                        }
                    });
        } else {
            submit("");
        }
    }

}
