/*
 * Reacts to the boot-completed broadcast by starting MessageServices, but only when SaveFileUtil
 * already holds both a login name and a password. The two app-specific actions are only logged.
 */
package com.sydatec.pailida.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sydatec.pailida.MessageServices;
import com.sydatec.pailida.util.ActionConstants;
import com.sydatec.pailida.util.Logcat;
import com.sydatec.pailida.util.SaveFileUtil;

public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ActionConstants.ACTION)) {
			Logcat.i("server开机自动启动程序了。这个真启动了拍立答啊啊啊啊啊oooooooo");
			SaveFileUtil mFile = new SaveFileUtil(context);
			// Both values must be non-empty; if either one is missing, the service is not started
			// here.
			if (!TextUtils.isEmpty(mFile.getUserLoginName()) && !TextUtils.isEmpty(mFile.getPassWord())) {
				Intent messageService = new Intent(context, MessageServices.class);
				context.startService(messageService);
			}
		} else if (intent.getAction().equals(ActionConstants.CONNECT_AVAILABLE_BROADCAST_ACTION)) {
			Logcat.i("login");
		} else if (intent.getAction().equals(ActionConstants.MESSAGE_BROADCAST_ACTION)) {
			Logcat.i("tongzhilan----");
		}
	}

}
