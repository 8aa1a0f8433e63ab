// Stand-in for the WeChat SDK's factory: gives an API handle that does nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	private WXAPIFactory() {
	}

	/**
	 * WeChat's handle can register the app and send requests; this empty one can do neither.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
		};
	}
}
