/*
 * Shows one notice in detail. The noticeId comes from the launching intent, and getData fetches
 * the notice from getNoticeDetail. The success callback stores the parsed SystemInfoDesInfo and
 * calls initData, which fills the title, time, author and content views. initData also turns the
 * notice's comma-separated image names into full URLs in listImg. The inner GridViewAdapter draws
 * listImg as square thumbnails, and a tap on one opens ImagePagerActivity on all the URLs,
 * starting at the tapped one.
 */
package com.cyrivex.gczs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.SystemInfoDesInfo;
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
import self.androidbase.utils.DensityUtils;

/**
 * 公告详情
 */

public class GGDescActivity extends BasesActivity {

    private MyGridView gview;
    GridViewAdapter gridViewAdapter;
    /**
     * Read from the intent extras; it stays null when the intent has none and is sent as-is in the
     * request.
     */
    private String noticeId;//公告id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gg_desc);


        if (getIntent().getExtras() != null) {
            noticeId = getIntent().getExtras().getString("noticeId");
        }

        initView();
        initEvent();

        // Called after initView because the response callback writes into the views and the
        // adapter set up there.
        getData();
    }

    TextView tv_title, tv_titles, tv_time, tv_name, tv_content;

    @Override
    public void initView() {

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("通知");
        tv_titles = (TextView) findViewById(R.id.tv_titles);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);


        gview = (MyGridView) findViewById(R.id.gview);
        // The adapter shares listImg, so adding URLs to listImg and notifying is enough to show
        // them.
        gridViewAdapter = new GridViewAdapter(this, listImg);
        gview.setAdapter(gridViewAdapter);


        findViewById(R.id.ll_back).setOnClickListener(this);


    }


    @Override
    public void initData() {

        // Only called from the success callback after a null check, so systemInfoDesInfo is set
        // here.
        if (!StringUtils.isEmpty(systemInfoDesInfo.getImgs())) {

            // Images arrive as one comma-separated string, and each name gets the image base URL
            // as a prefix. For example, "a.jpg,b.jpg" yields two entries, mainUrlImg+"a.jpg" and
            // mainUrlImg+"b.jpg".
            String[] imgs = systemInfoDesInfo.getImgs().split(",");
            if (imgs != null && imgs.length > 0) {
                for (int i = 0; i < imgs.length; i++) {
                    listImg.add(AppConfig.mainUrlImg + imgs[i]);
                }
            }
            gridViewAdapter.notifyDataSetChanged();
        }

        // Concatenating with "" turns each value into text, so a null field shows as "null".
        tv_titles.setText("" + systemInfoDesInfo.getTitle());
        tv_time.setText("" + systemInfoDesInfo.getAddTime());
        tv_content.setText("" + systemInfoDesInfo.getContent());
        tv_name.setText("" + systemInfoDesInfo.getUserName());
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    List<String> listImg = new ArrayList<>();
    SystemInfoDesInfo systemInfoDesInfo;

    /**
     * Sends noticeId with page 1 and pageNumber 10. A null parse result leaves the screen
     * unfilled.
     */
    public void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("noticeId", noticeId); //公告id
        map.put("page", "1");
        map.put("pageNumber", "10");

        ApiClient.requestNetHandle(this, AppConfig.getNoticeDetail, "", map, new ResultListener() {
            @Override
            public void onFailurePwd(String msg) {

            }

            @Override
            public void onSuccess(String json, String message) {
                systemInfoDesInfo = JSON.parseObject(json, SystemInfoDesInfo.class);
                if (systemInfoDesInfo != null) {
                    initData();

                }

            }

            @Override
            public void onFailure(String msg) {
                Toasts.showTips(GGDescActivity.this, R.drawable.tips_error, msg);
            }
        });

    }


    /**
     * Thumbnail grid over the list it is given; this activity gives it listImg, the same list the
     * click handler copies.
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
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_photo, null);
            ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            ImageView img_close = (ImageView) view.findViewById(R.id.img_close);

            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) iv_photo.getLayoutParams(); //取控件当前的相对布局参数
            // Each thumbnail is a square a quarter of the screen width wide: on a 1080px-wide
            // screen, 1080/4f gives 270px on each side.
            linearParams.height = (int) (DensityUtils.getWidthInPx(context) / 4f);// 控件的高设为屏幕宽度的四分之一
            linearParams.width = (int) (DensityUtils.getWidthInPx(context) / 4f);// 控件的宽设为屏幕宽度的四分之一
            iv_photo.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            if (!StringUtils.isEmpty(list.get(position))) {
                ImageLoader.getInstance().displayImage(list.get(position), iv_photo, AppContext.image_display_options);
                File file = new File(list.get(position).replace("file://", ""));
                L.d("NIU", file.exists() + "");
            }
            if (!StringUtils.isEmpty(list.get(position))) {
                img_close.setVisibility(View.VISIBLE);
            } else {
                img_close.setVisibility(View.GONE);
            }
            // Overrides the branch above, so the close icon is hidden for every entry and the grid
            // is view-only.
            img_close.setVisibility(View.GONE);

            iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    L.d("NIU", position + "");
                    if (!StringUtils.isEmpty(list.get(position))) {

                        // Copies all URLs into an array. Because list is listImg, position picks
                        // out the same entry in the array.
                        String[] strImg = new String[listImg.size()];
                        for (int i = 0; i < listImg.size(); i++) {
                            strImg[i] = listImg.get(i);
                        }

                        context.startActivity(new Intent(context, ImagePagerActivity.class)
                                .putExtra("image_index", position)
                                .putExtra("image_urls", strImg));
                    }
                }
            });

            return view;
        }
    }


}
