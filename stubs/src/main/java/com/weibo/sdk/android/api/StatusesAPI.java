// Stand-in for the Weibo SDK's status posting API: reports each post as done with a plain JSON reply; nothing is sent.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

public class StatusesAPI {
	private static int lastId;

	private final Oauth2AccessToken accessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/** A text post; reported at once on the caller's thread. */
	public void update(String content, String lat, String lon, RequestListener listener) {
		// The lat and lon arguments are dropped here and in upload, whereas the real SDK sends
		// them as the post's coordinates.
		post(content, null, listener);
	}

	/** A text post with a picture file; reported at once on the caller's thread. */
	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		post(content, file, listener);
	}

	private void post(String content, String file, RequestListener listener) {
		if (accessToken == null || !accessToken.isSessionValid()) {
			listener.onError(new WeiboException("invalid access token"));
			return;
		}
		int id;
		synchronized (StatusesAPI.class) {
			id = ++lastId;
		}
		listener.onComplete("{\"id\":" + id + ",\"text\":" + JSONObject.quote(content)
				+ ",\"picture\":" + (file != null) + "}");
	}
}
