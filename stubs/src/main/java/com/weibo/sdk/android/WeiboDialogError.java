// Stand-in for the Weibo SDK's sign-in dialog error: a plain exception with a message.
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboDialogError(String message) {
		super(message);
	}
}
