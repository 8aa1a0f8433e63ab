// Stand-in for the Weibo SDK's access token: a token string and its expiry time; no checks with any server.
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
	private final String token;
	private final long expiresTime;

	/** expiresIn is the lifetime in seconds from now; a missing or bad value gives an expired token. */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		long seconds = 0;
		try {
			seconds = Long.parseLong(expiresIn);
		} catch (NumberFormatException e) {
			seconds = 0;
		}
		this.expiresTime = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}
}
