/*
 * Writes the token string and its expiry time into a private preferences file of its own, under
 * the keys token and expiresTime.
 */
package com.sydatec.pailida.sinaweibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in its own preferences file.
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "sina_weibo";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("token", token.getToken());
		editor.putLong("expiresTime", token.getExpiresTime());
		// commit writes synchronously, so the values are stored by the time the method returns.
		editor.commit();
	}
}
