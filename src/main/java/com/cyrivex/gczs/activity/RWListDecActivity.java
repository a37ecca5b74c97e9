/*
 * Shows the details of one booking, identified by the "bespeakId" extra and fetched from the
 * server, and lets the user confirm it when the "isShow" extra is true. onCreate reads the extras,
 * binds the views, wires the clicks and then calls request(). A successful response is parsed into
 * a QualitySupervisionInfo, kept in a field and drawn by initData(). The confirm button posts the
 * same id through submit() and closes the screen on success.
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

/**
 * 任务列表描述
 */
public class RWListDecActivity extends BasesActivity {

    private ImageView img_stauts;
    private TextView tv_shenhe_time;
    private LinearLayout ll_jujue_content;
    private TextView jujue_content;
    private TextView tv_add_time;
    private TextView tv_confirm;
    private LinearLayout ll_back;
    private TextView tv_title;
    //工程名
    private TextView tv_gc_name;
    //阶段
    private TextView tv_jieduan;
    //该质监任务负责人员姓名
    private TextView tv_renyuan;
    //任务要求完成时间
    private TextView tv_time;
    //联系人姓名
    private TextView tv_phoneName;
    //联系人手机号
    private TextView tv_phone;
    //备注
    private TextView tv_beizhu;

    /**
     * Defaults to false, so the confirm button stays hidden when the screen is opened without
     * extras.
     */
    private Boolean isShow = false;

    /**
     * Key sent to both the detail call and the confirm call; it stays null when no extras were
     * passed.
     */
    private String bespeakId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_rwdesc);
        // Extras are read before initView() because initView() uses isShow to set the confirm
        // button's visibility; getBoolean yields false when the key is absent.
        if (getIntent().getExtras() != null) {
            bespeakId = getIntent().getExtras().getString("bespeakId");
            isShow = getIntent().getExtras().getBoolean("isShow");
        }
        initView();
        initEvent();
        // Runs last so the views are already bound when the response fills them in initData().
        request();
    }

    @Override
    public void initView() {
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_add_time = (TextView) findViewById(R.id.tv_add_time);
        ll_jujue_content = (LinearLayout) findViewById(R.id.ll_jujue_content);
        jujue_content = (TextView) findViewById(R.id.jujue_content);
        tv_shenhe_time = (TextView) findViewById(R.id.tv_shenhe_time);
        img_stauts = (ImageView) findViewById(R.id.img_stauts);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("任务详情");
        tv_gc_name = (TextView) findViewById(R.id.tv_gc_name);
        tv_jieduan = (TextView) findViewById(R.id.tv_jieduan);
        tv_renyuan = (TextView) findViewById(R.id.tv_renyuan);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_phoneName = (TextView) findViewById(R.id.tv_phoneName);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
        if (isShow) {
            tv_confirm.setVisibility(View.VISIBLE);
        } else {
            tv_confirm.setVisibility(View.GONE);
        }
    }

    /**
     * Called only from request()'s success callback after the parsed object was checked for null,
     * so qualitySupervisionInfo is set here. Each value is joined to an empty string, so a getter
     * that returns null shows as the text "null".
     */
    @Override
    public void initData() {
        // With no examine opinion the whole opinion block is hidden instead of showing empty text.
        if (!StringUtils.isEmpty(qualitySupervisionInfo.getExamineOpinion())) {
            jujue_content.setText("" + qualitySupervisionInfo.getExamineOpinion());
        } else {
            ll_jujue_content.setVisibility(View.GONE);
        }
        tv_shenhe_time.setText("" + qualitySupervisionInfo.getExamineTime());

        tv_gc_name.setText("" + qualitySupervisionInfo.getProjectName());
        tv_phoneName.setText("" + AppContext.getInstance().getUserInfo().getUserName());
        tv_jieduan.setText("" + qualitySupervisionInfo.getStageName());
        tv_renyuan.setText("" + qualitySupervisionInfo.getSpUserName());
        tv_time.setText("" + qualitySupervisionInfo.getCollectTime());
        tv_phoneName.setText("" + qualitySupervisionInfo.getContactsName());
        tv_phone.setText("" + qualitySupervisionInfo.getContactsPhone());
        tv_beizhu.setText("" + qualitySupervisionInfo.getRemark());
        // Status "1" and "2" each choose a badge drawable; any other value leaves the badge
        // background as the layout defines it.
        if ("1".equals(qualitySupervisionInfo.getStatus())) {
            img_stauts.setBackgroundResource(R.drawable.img_yitongguo);
        } else if ("2".equals(qualitySupervisionInfo.getStatus())) {
            img_stauts.setBackgroundResource(R.drawable.img_weitongguo);
        }
        tv_add_time.setText("" + qualitySupervisionInfo.getAddTime());


    }

    @Override
    public void initEvent() {
        ll_back.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_confirm:
                submit();
                break;
        }
    }


    /**
     * Set only by request(); it stays null until the detail call succeeds.
     */
    QualitySupervisionInfo qualitySupervisionInfo;

    /**
     * Fetches the detail for bespeakId; both failure callbacks are empty, so on failure the screen
     * keeps its layout defaults.
     */
    public void request() {
        Map<String, Object> map = new HashMap<>();
        map.put("bespeakId", bespeakId);
        ApiClient.requestNetHandle(this, AppConfig.request_getBespeak, "加载中", map, new ResultListener() {
            @Override
            public void onSuccess(String result, String message) {
                // A null parse result skips rendering and leaves the views untouched.
                qualitySupervisionInfo = JSON.parseObject(result, QualitySupervisionInfo.class);
                if (qualitySupervisionInfo != null) {
                    initData();
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFailurePwd(String result) {

            }
        });
    }


    /**
     * Confirms the booking; on success it shows a tip and finishes, on failure it shows the server
     * message and stays open so the user can try again.
     */
    public void submit() {
        Map<String, Object> map = new HashMap<>();
        map.put("bespeakId", bespeakId);
        ApiClient.requestNetHandle(this, AppConfig.request_qrBespeak, "加载中", map, new ResultListener() {
            @Override
            public void onSuccess(String result, String message) {
                Toasts.showTips(RWListDecActivity.this, R.drawable.tips_success, "提交成功");
                RWListDecActivity.this.finish();
            }

            @Override
            public void onFailure(String msg) {
                Toasts.showTips(RWListDecActivity.this, R.drawable.tips_error, msg);
            }

            @Override
            public void onFailurePwd(String result) {

            }
        });
    }


}
