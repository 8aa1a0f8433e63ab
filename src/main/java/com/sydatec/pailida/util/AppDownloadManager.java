/*
 * Downloads an APK through a Download object and drives the UI from its status changes.
 * startDownload shows a cancelable progress dialog, registers this manager as an observer and
 * resumes the download. update then moves each notification to the UI thread and closes the dialog
 * on pause, error or completion, launching the package installer on completion. The context must
 * be an Activity, because update casts it to reach runOnUiThread.
 */
package com.sydatec.pailida.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

public class AppDownloadManager implements Observer {
	Context mContext;
	private Notification notification;
	/**
	 * Created in startDownload and closed in update, so update assumes startDownload has already
	 * run.
	 */
	private ProgressDialog mProgressDialog;
	private NotificationManager mNotificationManager;
	private TextView mTextView;
	private String checksum;
	private long lastTime;
	int notification_id = 0;

	public AppDownloadManager(Context ctx) {
		this.mContext = ctx;
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

	}

	/**
	 * setting the file checksum
	 * 
	 * @param _checksum
	 */
	public void setChecksum(String _checksum) {
		checksum = _checksum;
	}

	/**
	 * start the download
	 * 
	 * @param url
	 * @param name
	 */
	public void startDownload(String url, String name) {
		Log.d("AppDownloadManager", url);
		Log.v("name", name);
		try {
			// If the URL cannot be parsed, the exception is thrown before the dialog is shown, so
			// the catch only needs to show a toast.
			Download download = new Download(new URL(url), 0);
			download.setFileName(name+".apk");
			mProgressDialog = ProgressDialog.show(mContext, "", "正在下载"+name);
			mProgressDialog.setCancelable(true);
			// The observer is added before resume so that no status change is missed.
			download.addObserver(this);
			download.resume();
		} catch (MalformedURLException Ex) {
			Toast.makeText(mContext.getApplicationContext(), "下载失败",
					Toast.LENGTH_SHORT).show();
			Ex.printStackTrace();

		}

	}

	private Intent getInstallIntent(String filePath) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + filePath),
				"application/vnd.android.package-archive");
		return intent;
	}

	@Override
	public void update(Observable obs, final Object obj) {
		if (obs instanceof Download) {
			final Download item = (Download) obs;

			switch (item.getStatus()) {
			case Download.DOWNLOADING: {
				((Activity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						long curTime = System.currentTimeMillis();
						// Ticks closer than one second apart are ignored. For example, a tick 1500
						// ms after one accepted at 0 moves lastTime to 1500, while a tick at 800
						// leaves it unchanged.
						if ((curTime - lastTime) > 1000) {
							lastTime = curTime;
						}
					}

				});
				break;
			}
			case Download.PAUSED: {
				((Activity) this.mContext).runOnUiThread(new Runnable() {

					public void run() {
						mProgressDialog.cancel();
					}
				});

				break;
			}
			case Download.COMPLETE: {
				// download finished: launch the package installer
				((Activity) this.mContext).runOnUiThread(new Runnable() {

					public void run() {
						mContext.startActivity(getInstallIntent(item
								.getFilePath()));
						mProgressDialog.cancel();
					}
				});

				break;
			}
			// Status value 3 is handled like a pause: only the dialog is closed.
			case 3:
				((Activity) this.mContext).runOnUiThread(new Runnable() {

					public void run() {
						mProgressDialog.cancel();
					}
				});

				break;
			case Download.ERROR: {
				((Activity) this.mContext).runOnUiThread(new Runnable() {

					public void run() {
						Toast.makeText(AppDownloadManager.this.mContext, "下载失败",
								Toast.LENGTH_SHORT).show();
						mProgressDialog.cancel();
					}
				});

				break;
			}
			default:
				break;
			}
		}
	}

}
