/*
 * Reacts to JPush broadcasts according to their action. A registration ID is only logged. A custom
 * message is relayed as a plain "newOrder" broadcast, and an incoming notification as a "newMsg"
 * broadcast. A tapped notification leads to the system-message screen. On that tap path,
 * isForeground inspects the top activity of the most recent running task. Its answer decides
 * whether SystemInfoActviity is started directly or MainActivity is relaunched with a "goSysytem"
 * extra. Actions the receiver does not recognise are only logged.
 */
package com.cyrivex.gczs.app;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.cyrivex.gczs.MainActivity;
import com.cyrivex.gczs.activity.SystemInfoActviity;
import com.cyrivex.gczs.utils.StringUtils;

import java.util.List;

/**
 * 自定义接收器
 *
 * 如果不定义这个 Receiver，则：
 * 1) 默认用户会打开主界面
 * 2) 接收不到自定义消息
 */
@SuppressLint("NewApi")
public class MyReceiver extends BroadcastReceiver {
	public static int notifyId = 1;

	private static final String TAG = "NEW";

	@Override
	public void onReceive(Context context, final Intent intent) {
		// Every branch that needs extras reads them from this one bundle.
		Bundle bundle = intent.getExtras();
		// 注册JPUSH标识ID
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

			// APP自定义消息
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

			// Listeners registered for "newOrder" are notified before the message body and title
			// are read out of the extras.
			context.sendBroadcast(new Intent("newOrder"));
			processCustomMessage(context, bundle);// 自定义消息

			// 推送下来的通知可以在手机通知栏显示出来
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");

			// The notification ID is read only for the log. The red-dot update for Fragment01
			// follows as a "newMsg" broadcast.
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

			//系统消息红点
			context.sendBroadcast(new Intent("newMsg"));

			// 用户点击推送通知
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			Intent i = new Intent(context, MainActivity.class);

			// The outcome depends on which activity is on top. With MainActivity there,
			// SystemInfoActviity is started in a new task. Otherwise a "goSysytem" broadcast goes
			// out and MainActivity is started with the extra set to 1.
			if (isForeground(context, MainActivity.class.getName())) {
				//判断系统消息页面是否在前台
				if(!isForeground(context,SystemInfoActviity.class.getName())){
					Intent i01=new Intent(context, SystemInfoActviity.class);
					// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
					// activity.
					i01.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i01);
				}

			} else {
				context.sendBroadcast(new Intent("goSysytem"));
				// With SINGLE_TOP, a MainActivity already at the top of its task receives this
				// intent through onNewIntent instead of being created again.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				//直接跳转到系统消息页面
				i.putExtra("goSysytem",1);
				context.startActivity(i);
			}
			// 用户接收RICH PUSH CALLBACK（富媒体通知回传）
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * 判断栈顶Activity是否为指定类
	 * @param context
	 * @param className
	 * @return
	 */
	private boolean isForeground(Context context, String className) {
		// A null context or an empty class name returns false before ActivityManager is queried.
		if (context == null || StringUtils.isEmpty(className))
			return false;

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only one task is requested. Its top activity's class name must equal className exactly,
		// so any other activity on top, including a subclass, gives false.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() > 0) {
			ComponentName cpn = list.get(0).topActivity;
			if (className.equals(cpn.getClassName())){
				return true;
			}

		}
		return false;
	}

	// 处理自定义消息
	private void processCustomMessage(Context context, Bundle bundle) {
		// Body and title come from the same extras bundle that onReceive was given.
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);


	}

}
