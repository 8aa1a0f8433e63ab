// Stand-in for the UMeng social SDK's share service: keeps what it is given; opening the share panel does nothing.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	private final ShareConfig config = new ShareConfig();
	private String shareContent;
	private UMImage shareMedia;

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMImage media) {
		shareMedia = media;
	}

	public ShareConfig getConfig() {
		return config;
	}

	/**
	 * UMeng's service shows the share panel here and shares the set content and image; this body
	 * is empty, so nothing is shown or sent.
	 */
	public void openShare(Activity activity, boolean forceStaticSso) {
	}
}
