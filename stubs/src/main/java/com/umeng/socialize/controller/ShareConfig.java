// Stand-in for the UMeng social SDK's share settings: keeps the platforms and sign-in handlers set; none is used.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ShareConfig {
	private final List<UMSsoHandler> ssoHandlers = new ArrayList<UMSsoHandler>();

	public WXPlatform supportWXPlatform(Context context, String appId, String url) {
		return new WXPlatform();
	}

	public WXPlatform supportWXCirclePlatform(Context context, String appId, String url) {
		return new WXPlatform();
	}

	public void supportQQPlatform(Activity activity, String url) {
	}

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.add(handler);
	}

	/** No sign-in is ever started, so no handler waits for a result. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
