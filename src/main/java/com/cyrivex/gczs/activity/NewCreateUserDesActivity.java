/*
 * Shows a read-only view of the UserInfo passed in the "userInfo" extra, with the role code turned
 * into a unit label and the project names joined by commas. The top-bar button opens a menu that
 * either starts NewUpdateUserDesActivity with the same UserInfo or deletes the user through
 * deleteUser. A receiver for "onRef", registered in onCreate and removed in onDestroy, swaps in a
 * UserInfo sent with that broadcast and runs initData again, so edits show without reopening the
 * screen.
 */
package com.cyrivex.gczs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivex.gczs.R;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.entity.UserInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.view.Toasts;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import self.androidbase.views.SelfOptionMenuView;

/**
 * 新建用户详情
 */
public class NewCreateUserDesActivity extends BasesActivity {
	private TextView tv_title;
	private LinearLayout ll_juese, ll_gongcheng;
	private EditText et_name, et_phone, et_danwei_name;
	private TextView et_juese, et_xiangmu_name;
	private TextView tv_submit;
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_new_create_user_des);
		// initData reads userInfo right away, so the starting Intent must carry it.
		if (getIntent().getExtras() != null) {
			userInfo = (UserInfo) getIntent().getExtras().get("userInfo");
		}
		initView();
		initData();
		initEvent();
		registerBoradcastReceiver();
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("onRef");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// "onRef" is also sent without extras, e.g. after deleting a user
			if (action.equals("onRef") && intent.getExtras() != null) {
				UserInfo userInfo = (UserInfo) intent.getExtras().get(
						"userInfo");
				if (userInfo != null) {
					// The outer field is assigned because the local variable shadows it.
					NewCreateUserDesActivity.this.userInfo = userInfo;
					initData();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("用户详情");
		findViewById(R.id.ll_back).setOnClickListener(this);

		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_danwei_name = (EditText) findViewById(R.id.et_danwei_name);
		et_juese = (TextView) findViewById(R.id.et_juese);
		et_xiangmu_name = (TextView) findViewById(R.id.et_xiangmu_name);

		ll_juese = (LinearLayout) findViewById(R.id.ll_juese);
		ll_gongcheng = (LinearLayout) findViewById(R.id.ll_gongcheng);
	}

	@Override
	public void initData() {
		// Looked up here because initData runs before initEvent, which binds its click; each
		// refresh looks it up again.
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setText("操作");
		// Appending "" turns a null field into the text "null".
		et_name.setText(userInfo.getUserName() + "");
		et_phone.setText(userInfo.getUserLoginName() + "");
		et_danwei_name.setText(userInfo.getUserUnit() + "");

		// All three text fields are disabled; changes go through the edit screen instead.
		et_name.setEnabled(false);
		et_phone.setEnabled(false);
		et_danwei_name.setEnabled(false);
		String juese = "";
		// Only codes "2" to "6" get a label; any other value, null included, leaves the role
		// blank.
		if ("2".equals(userInfo.getUserRole())) {
			juese = "监理单位";
		} else if ("3".equals(userInfo.getUserRole())) {
			juese = "建设单位";
		} else if ("4".equals(userInfo.getUserRole())) {
			juese = "施工单位";
		} else if ("5".equals(userInfo.getUserRole())) {
			juese = "勘察单位";
		} else if ("6".equals(userInfo.getUserRole())) {
			juese = "检测单位";
		}
		et_juese.setText(juese + "");
		et_xiangmu_name.setText("");
		String ids = "";
		String name = "";
		if (userInfo.getProjectList() != null
				&& userInfo.getProjectList().size() > 0) {
			// Project names are joined with commas between items, e.g. "A,B".
			for (int i = 0; i < userInfo.getProjectList().size(); i++) {
				// The last item is detected with i + 1 == size, so for a single project no comma
				// is added.
				if (i + 1 == userInfo.getProjectList().size()) {
					ids += userInfo.getProjectList().get(i).getProjectId();
					name += userInfo.getProjectList().get(i).getProjectName();
				} else {
					ids += userInfo.getProjectList().get(i).getProjectId()
							+ ",";
					name += userInfo.getProjectList().get(i).getProjectName()
							+ ",";
				}
			}
		}
		et_xiangmu_name.setText(name);
	}

	@Override
	public void initEvent() {
		ll_juese.setOnClickListener(this);
		ll_gongcheng.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_submit:
			// LinkedHashMap keeps insertion order, so the edit entry comes before the delete
			// entry.
			LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<>();
			menus.put("修改信息", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the currently shown userInfo, which may already have been replaced by
					// an "onRef" refresh.
					startActivity(new Intent(NewCreateUserDesActivity.this,
							NewUpdateUserDesActivity.class).putExtra("userInfo", userInfo));
				}
			});
			menus.put("删除用户", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					del();
				}
			});
			SelfOptionMenuView.showMenu(this, menus, "选择操作");
			break;
		}
	}

	/**
	 * 删除用户
	 */
	public void del() {


		Map<String, Object> map = new HashMap<String, Object>();
		// deleteUserId is the user shown here, and userId is the logged-in operator.
		map.put("deleteUserId", userInfo.getUserId());
		map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
		ApiClient.requestNetHandle(NewCreateUserDesActivity.this,
				AppConfig.deleteUser, "删除中", map, new ResultListener() {
					@Override
					public void onSuccess(String json, String msg) {
						Toasts.showTips(NewCreateUserDesActivity.this,
								R.drawable.tips_success, "删除成功");
						// This broadcast has no extras, so this class's own receiver skips it
						// while other listeners can reload.
						sendBroadcast(new Intent("onRef"));
						finish();
					}

					@Override
					public void onFailure(String msg) {
						Toasts.showTips(NewCreateUserDesActivity.this,
								R.drawable.tips_error, msg);
					}

					@Override
					public void onFailurePwd(String msg) {
					}
				});
	}
}
