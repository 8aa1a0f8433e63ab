/*
 * Checks the server for another build of the named app and offers it. startDoenLoad calls
 * HttpClient.checkVersion on a worker thread and compares the reply's version with getVersionName.
 * Only when they differ does it switch to the UI thread, where the dialog's download button hands
 * the reply's URL to AppDownloadManager.
 */
package com.sydatec.pailida.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.sydatec.pailida.modle.CheckVersion;
import com.sydatec.pailida.modle.CheckVersionBeen;

/**
 * Version check: asks the server for the newest version of the app and, when it differs from the
 * installed one, offers to download it with AppDownloadManager.
 */
public class DownLoadFile {

	/**
	 * Cast to Activity for runOnUiThread, so the context passed in has to be an Activity.
	 */
	private Context mContext;

	/**
	 * @param context an Activity; the question and the download progress are shown on it
	 */
	public DownLoadFile(Context context) {
		this.mContext = context;
	}

	/**
	 * Checks on a worker thread, because the callers run on the UI thread.
	 */
	public void startDoenLoad(final String appName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CheckVersionBeen been = HttpClient.getInstance().checkVersion(
						appName, "android");
				// A missing reply, a return code other than "1" or no version object ends the
				// check with nothing shown.
				if (been == null || !"1".equals(been.getReturnCode())
						|| been.getVersionVO() == null) {
					return;
				}
				final CheckVersion version = been.getVersionVO();
				// Plain text inequality, not an ordering: installed "1.0" against "1.1" on the
				// server prompts, and so does any other differing text.
				if (version.getVersion() == null
						|| version.getVersion().equals(getVersionName(mContext))) {
					return;
				}
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(mContext)
								.setTitle("版本更新")
								.setMessage("发现新版本" + version.getVersion() + "，是否下载？")
								.setPositiveButton("下载",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												new AppDownloadManager(mContext)
														.startDownload(version.getUrl(), appName);
											}
										}).setNegativeButton("取消", null).show();
					}
				});
			}
		}).start();
	}

	/**
	 * The installed version name, e.g. "1.0"; empty if it cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
