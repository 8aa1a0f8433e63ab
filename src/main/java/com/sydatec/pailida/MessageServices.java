package com.sydatec.pailida;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.sydatec.pailida.modle.MessageCountBeen;
import com.sydatec.pailida.util.ActionConstants;
import com.sydatec.pailida.util.HttpClient;
import com.sydatec.pailida.util.SaveFileUtil;

public class MessageServices extends Service implements Runnable {
	private static final int HEART_BEAT_INTERVAL = 60000;

	private static String IPCONFIG_PACKAGE = "com.sydatec.pailida";

	private static SharedPreferences _appSharedPreferences;
	private static Context _appContext;

	private Thread _heartBeatLoop;
	private int msg_count;
	private SaveFileUtil mSaveFileUtil;
	Context context;

	public MessageServices() {
		try {
			_appContext = PaiLiDaApplication.getInstance().createPackageContext(
					IPCONFIG_PACKAGE, Context.CONTEXT_IGNORE_SECURITY);
			_appSharedPreferences = _appContext.getSharedPreferences(
					"pailida", Context.MODE_PRIVATE);
			Log.i("service", "username:"
					+ _appSharedPreferences.getString("login_name", ""));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the welcome screen.
	 */
	public static void startNewApp() {
		Log.v("TAG", "------------------start new app");
		Intent intent = new Intent(_appContext, WelcomeActivity.class);
		_appContext.startActivity(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		_heartBeatLoop = new Thread(this, "HeartBeatThread");
		_heartBeatLoop.start();
		mSaveFileUtil = new SaveFileUtil(this);

		IntentFilter updateUserInfoFilter = new IntentFilter();
		updateUserInfoFilter
				.addAction(ActionConstants.UPDATE_USERINFO);
		registerReceiver(upDateUserInfo, updateUserInfoFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("iii", "-------------------destroy MessageService-------------------");
		_heartBeatLoop.interrupt();
		MessageNotify(1);
		unregisterReceiver(upDateUserInfo);
	}

	public void MessageNotify(int tag) {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Set the icon, scrolling text and timestamp
		int icon = R.drawable.icon_pailida;
		CharSequence tickerText = "消息";
		long when = System.currentTimeMillis();

		context = getApplicationContext();

		Notification notification = new Notification(icon, tickerText, when);
		notification.sound = Uri.parse("android.resource://"
				+ getPackageName() + "/" + R.raw.ring);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Build the pending intent that starts the activity
		CharSequence contentTitle = "您有新消息";
		CharSequence contentText = "尊敬的用户，您有新的消息，请注意查收";
		Intent intent = new Intent(this, MessageListActivity.class).putExtra(
				"isLogin", "0");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Set the info for the views that show in the notification panel.
		notification
				.setLatestEventInfo(context, contentTitle, contentText,
						contentIntent);

		Log.d("tag", "tag is ...." + tag + "----- open is : "
				+ mSaveFileUtil.getIsOpenFlag());

		if (tag == 0) {
			mNotificationManager.notify(1, notification);
			if (mSaveFileUtil.getIsOpenFlag().equals("0")) {
				try {
					Thread.sleep(1500L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mNotificationManager.cancelAll();
			}
		} else if (tag == 1) {
			mNotificationManager.cancel(1);
		}
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			try {
				MessageCountBeen obj = HttpClient.getInstance()
						.getMessageCount();
				if (!TextUtils.isEmpty(_appSharedPreferences.getString(
						"message_count", ""))) {
					msg_count = Integer.parseInt(_appSharedPreferences
							.getString("message_count", ""));
					if (null != obj
							&& obj.getReturnCode().equals("1")) {
						if (Integer.parseInt(obj.getNum()) > msg_count) {
							msg_count = Integer.parseInt(obj.getNum());
							MessageNotify(0);
							mSaveFileUtil = new SaveFileUtil(this);
							mSaveFileUtil.setMessageCount(obj.getNum());
						}
						sendBroadcast(new Intent(
								ActionConstants.MESSAGE_BROADCAST_ACTION)
								.putExtra("num", obj.getNum()));
					}
					Thread.currentThread().sleep(HEART_BEAT_INTERVAL);
				} else {
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				// keep the interrupt so the loop stops
				Thread.currentThread().interrupt();
			}
		}

	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int id = msg.what;
			HttpClient.getInstance().geiveGold(String.valueOf(id));
		}
	};

	public BroadcastReceiver upDateUserInfo = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ActionConstants.UPDATE_USERINFO)) {
				String questionId = intent.getExtras().getString(
						"id");
				Message msg = new Message();
				msg.what = Integer.parseInt(questionId);
				mHandler.sendMessage(msg);
			}
		}
	};

}
