// Stand-in for the Weibo SDK's users API: only built from a token; it makes no calls.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;

public class UsersAPI {
	private final Oauth2AccessToken accessToken;

	public UsersAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}
}
