/*
 * Lets a reviewer reject a booking whose id arrives as the "bespeakId" Intent extra, by entering a
 * reason and sending it to the examineBespeak endpoint with status "2". onCreate reads the extra,
 * then initView, initData and initEvent bind the views and route both clicks through onClick. The
 * submit button calls shenhe, which checks the reason, sends the request, and on success closes
 * the screen and sends three broadcasts so other screens can refresh or close.
 */
package com.cyrivex.gczs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivex.gczs.R;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.Toasts;

import java.util.HashMap;
import java.util.Map;

/**
 * 拒绝预约
 */
public class JuJueContentActivity extends BasesActivity {
	private TextView tv_tijiao;
	private EditText et_jujue_content;
	private String bespeakId;
	private LinearLayout ll_back;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_jujue_content);
		// Without extras, bespeakId stays null and is put into the request map as it is.
		if (getIntent().getExtras() != null) {
			bespeakId = getIntent().getExtras().getString("bespeakId");
		}
		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {
		tv_tijiao = (TextView) findViewById(R.id.tv_tijiao);
		et_jujue_content = (EditText) findViewById(R.id.et_jujue_content);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("拒绝预约");
	}

	@Override
	public void initData() {

	}

	@Override
	public void initEvent() {
		ll_back.setOnClickListener(this);
		tv_tijiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_tijiao:
			shenhe();
			break;
		}
	}

	/**
	 * 审核
	 */
	public void shenhe() {
		String content = et_jujue_content.getText().toString();
		// An empty reason stops here with a tip, so no request is sent.
		if (StringUtils.isEmpty(content)) {
			Toasts.showTips(JuJueContentActivity.this, R.drawable.tips_error,
					"请填写拒绝理由");
			return;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("bespeakId", bespeakId);
		// This screen only ever sends status "2".
		map.put("status", "2");
		// The reviewer id comes from the app-wide user info, so a user must be logged in before
		// this runs.
		map.put("examineId", AppContext.getInstance().getUserInfo().getUserId());
		map.put("examineOpinion", content);
		ApiClient.requestNetHandle(this, AppConfig.request_examineBespeak,
				"加载中", map, new ResultListener() {
					@Override
					public void onSuccess(String json, String msg) {
						Toasts.showTips(JuJueContentActivity.this,
								R.drawable.tips_success, "操作成功");
						// finish() only schedules the close, so the three broadcasts below are
						// still sent.
						finish();
						sendBroadcast(new Intent("onRefQualitySupervisionGR"));
						sendBroadcast(new Intent("onClose"));
						sendBroadcast(new Intent("onRefSystem"));
					}

					@Override
					public void onFailure(String msg) {
						Toasts.showTips(JuJueContentActivity.this,
								R.drawable.tips_error, msg);
					}

					@Override
					public void onFailurePwd(String msg) {

					}
				});

	}
}
