/*
 * Displays one booking record, identified by the "bespeakId" intent extra and fetched from the
 * server. onCreate binds the views and the back button, then calls request. initData fills the
 * views and runs only from the success callback, after qualitySupervisionInfo has been parsed as
 * non-null, because it reads that field without a null check. The rejection-opinion section is
 * shown only when an opinion exists, and the status image depends on the status codes "1" and "2".
 */
package com.cyrivex.gczs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.QualitySupervisionInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.Toasts;

import java.util.HashMap;
import java.util.Map;

public class ThroughAuditActivity extends BasesActivity {
    private LinearLayout ll_back;
    private TextView tv_title;
    private TextView tv_gc_name,tv_jieduan,tv_renyuan,tv_time,tv_phone,tv_beizhu,tv_phoneName;
    private ImageView img_stauts;
    private TextView tv_shenhe_time,jujue_content;
    private LinearLayout ll_jujue_content;
    /**
     * Read from the intent extras. It stays null when there are no extras and is then sent as-is
     * in the request.
     */
    private String bespeakId;
    private TextView tv_add_time;
    /**
     * Null until request succeeds. It is set only in the success callback.
     */
    QualitySupervisionInfo qualitySupervisionInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_through_audit);
        if (getIntent().getExtras()!=null) {
            bespeakId = getIntent().getExtras().getString("bespeakId");
        }
        initView();
        initEvent();
        request();
    }

    @Override
    public void initView() {
        tv_add_time= (TextView) findViewById(R.id.tv_add_time);
        ll_jujue_content= (LinearLayout) findViewById(R.id.ll_jujue_content);
        jujue_content= (TextView) findViewById(R.id.jujue_content);
        tv_shenhe_time= (TextView) findViewById(R.id.tv_shenhe_time);
        img_stauts= (ImageView) findViewById(R.id.img_stauts);
        ll_back=(LinearLayout) findViewById(R.id.ll_back);
        tv_title=(TextView) findViewById(R.id.tv_title);
        tv_title.setText("查看预约");
        tv_gc_name= (TextView) findViewById(R.id.tv_gc_name);
        tv_jieduan= (TextView) findViewById(R.id.tv_jieduan);
        tv_renyuan= (TextView) findViewById(R.id.tv_renyuan);
        tv_time= (TextView) findViewById(R.id.tv_time);
        tv_phoneName= (TextView) findViewById(R.id.tv_phoneName);
        tv_phone= (TextView) findViewById(R.id.tv_phone);
        tv_beizhu= (TextView) findViewById(R.id.tv_beizhu);
    }
    @Override
    public void initData() {
        // The opinion row is hidden when the text is empty, so the row appears only for records
        // that carry an examine opinion.
        if (!StringUtils.isEmpty(qualitySupervisionInfo.getExamineOpinion())){
            jujue_content.setText(""+qualitySupervisionInfo.getExamineOpinion());
        }else {
            ll_jujue_content.setVisibility(View.GONE);
        }
        // Examine time maps null to an empty string. The fields below instead concatenate with "",
        // which shows a null value as the text "null".
        tv_shenhe_time.setText(qualitySupervisionInfo.getExamineTime() == null ? "" : qualitySupervisionInfo.getExamineTime());
        tv_gc_name.setText(""+qualitySupervisionInfo.getProjectName());
        // This user name is overwritten by the contact name set a few lines below.
        tv_phoneName.setText(""+AppContext.getInstance().getUserInfo().getUserName());
        tv_jieduan.setText(""+qualitySupervisionInfo.getStageName());
        tv_renyuan.setText(""+qualitySupervisionInfo.getSpUserName());
        tv_time.setText(""+qualitySupervisionInfo.getCollectTime());
        tv_phoneName.setText(""+qualitySupervisionInfo.getContactsName());
        tv_phone.setText(""+qualitySupervisionInfo.getContactsPhone());
        tv_beizhu.setText(""+qualitySupervisionInfo.getRemark());
        // Status "1" selects img_yitongguo and "2" selects img_weitongguo. Any other value leaves
        // the image background unchanged.
        if ("1".equals(qualitySupervisionInfo.getStatus())){
            img_stauts.setBackgroundResource(R.drawable.img_yitongguo);
        }else if ("2".equals(qualitySupervisionInfo.getStatus())) {
            img_stauts.setBackgroundResource(R.drawable.img_weitongguo);
        }
        tv_add_time.setText(""+qualitySupervisionInfo.getAddTime());
    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;

        }
    }

    public  void request(){
        Map<String, Object> map = new HashMap<>();
        // bespeakId is the only parameter, so this screen can show only one record at a time.
        map.put("bespeakId", bespeakId);
        ApiClient.requestNetHandle(this, AppConfig.request_getBespeak, "加载中", map, new ResultListener() {
            @Override
            public void onSuccess(String json, String msg) {
                qualitySupervisionInfo= JSON.parseObject(json,QualitySupervisionInfo.class);
                if (qualitySupervisionInfo!=null){
                    // If parsing yields null, initData is skipped and the views keep their layout
                    // defaults.
                    initData();
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failure only shows a tip. The fields stay unfilled and the screen stays open.
                Toasts.showTips(ThroughAuditActivity.this, R.drawable.tips_error, msg);
            }

            @Override
            public void onFailurePwd(String msg) {

            }
        });
    }
}
