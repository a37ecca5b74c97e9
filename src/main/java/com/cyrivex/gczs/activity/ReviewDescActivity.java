/*
 * Shows one review record passed in the extras. TaskInfo supplies the user name, add time and
 * remark, and strs supplies the heading. initData turns TaskInfo's comma-separated image names
 * into full addresses by prefixing AppConfig.mainUrlImg. It then hands them to a PicGridView that
 * it adds into ll_rongqi.
 */
package com.cyrivex.gczs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivex.gczs.R;
import com.cyrivex.gczs.entity.TaskInfo;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.PicGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 审阅详情: one review (SYView's extras TaskInfo and strs): title, user, time, remark and photos;
 * a tap on a photo opens ImagePagerActivity (PicGridView).
 */
public class ReviewDescActivity extends BasesActivity {

    private TextView tv_title;
    private TextView tv_titles;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_content;
    private LinearLayout ll_rongqi;

    TaskInfo taskInfo;
    String strs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_review_desc);
        if (getIntent().getExtras() != null) {
            // TaskInfo is read with get and a cast, so the sender must put a TaskInfo object under
            // this key. initData reads taskInfo directly, so this screen must be started with that
            // extra.
            taskInfo = (TaskInfo) getIntent().getExtras().get("TaskInfo");
            strs = getIntent().getExtras().getString("strs");
        }
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("审阅详情");
        tv_titles = (TextView) findViewById(R.id.tv_titles);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        ll_rongqi = (LinearLayout) findViewById(R.id.ll_rongqi);
    }

    @Override
    public void initData() {
        // Each "" + prefix turns a null value into the text "null" rather than passing null to
        // setText.
        tv_titles.setText("" + strs);
        tv_name.setText("" + taskInfo.getUserName());
        tv_time.setText("" + StringUtils.formatDate(taskInfo.getAddTime()));
        tv_content.setText("" + taskInfo.getRemark());
        List<String> listImg = new ArrayList<>();
        // With no images, listImg stays empty and an empty PicGridView is still added.
        if (!StringUtils.isEmpty(taskInfo.getImgs())) {
            String[] imgs = taskInfo.getImgs().split(",");
            for (int i = 0; i < imgs.length; i++) {
                // For example, imgs "a.jpg,b.jpg" yields mainUrlImg + "a.jpg" and mainUrlImg +
                // "b.jpg". A trailing comma adds nothing, because split drops trailing empty
                // parts.
                listImg.add(AppConfig.mainUrlImg + imgs[i]);
            }
        }
        ll_rongqi.addView(new PicGridView(this, listImg));
    }

    @Override
    public void initEvent() {
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
