/*
 * Handles an incoming-call broadcast: it returns at once unless the app helper reports a logged-in
 * user, then reads the "from" and "type" extras and logs the call.
 */
package com.cyrivex.gczs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.util.EMLog;
import com.cyrivex.gczs.DemoHelper;

/**
 * 来电的广播接收者
 *
 */
public class CallReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
	    if(!DemoHelper.getInstance().isLoggedIn()){
	        return;
	    }
		String from = intent.getStringExtra("from");
		String type = intent.getStringExtra("type");
		
		EMLog.d("CallReceiver", "app received a incoming call");
	}
}
