// Stand-in for the Tencent (QQ) open SDK's entry point: login reports a sign-in for the identity the pailida.qq.openid setting gives; no real sign-in.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	/** Setting (system property) naming the signed-in QQ open id. */
	public static final String OPENID_PROPERTY = "pailida.qq.openid";
	public static final String DEFAULT_OPENID = "openid-1001";
	/** Lifetime of a reported token, in seconds. */
	public static final long EXPIRES_IN = 86400;

	private String openId;
	private String accessToken;
	private long expiresTime;

	private Tencent() {
	}

	/** Each call gives a new instance with no session. */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresTime;
	}

	/** Signs in at once and reports it, on the caller's thread, to the listener's onComplete. */
	public int login(Activity activity, String scope, IUiListener listener) {
		openId = System.getProperty(OPENID_PROPERTY, DEFAULT_OPENID);
		// A real QQ token is issued by Tencent's servers; this one is built from the open id, so
		// the same open id always gives the same token.
		accessToken = "qq-token-" + openId;
		expiresTime = System.currentTimeMillis() + EXPIRES_IN * 1000L;
		JSONObject values = new JSONObject();
		try {
			values.put("ret", 0);
			values.put("openid", openId);
			values.put("access_token", accessToken);
			values.put("expires_in", String.valueOf(EXPIRES_IN));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		listener.onComplete(values);
		return 0;
	}

	public void logout(Context context) {
		openId = null;
		accessToken = null;
		expiresTime = 0;
	}

	public String getOpenId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** Nothing is pending, so no result is ever taken. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
