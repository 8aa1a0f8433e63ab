// Stand-in for the Weibo SDK's entry point: authorize reports a sign-in for the identity the pailida.weibo.uid setting gives; no real sign-in.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

public class Weibo {
	/** Setting (system property) naming the signed-in Weibo user id. */
	public static final String UID_PROPERTY = "pailida.weibo.uid";
	public static final String DEFAULT_UID = "1000001";
	/** Lifetime of a reported token, in seconds. */
	public static final String EXPIRES_IN = "86400";

	private static Weibo instance;

	private Weibo() {
	}

	/**
	 * appKey and redirectUrl are ignored in this stub, while the real SDK keeps them for building
	 * its sign-in request.
	 */
	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	/** Reports at once, on the caller's thread, a completed sign-in to the listener. */
	public void authorize(Context context, WeiboAuthListener listener) {
		String uid = System.getProperty(UID_PROPERTY, DEFAULT_UID);
		Bundle values = new Bundle();
		values.putString("uid", uid);
		values.putString("access_token", "weibo-token-" + uid);
		values.putString("expires_in", EXPIRES_IN);
		values.putString("name", "weibo_" + uid);
		listener.onComplete(values);
	}
}
