// Stand-in for the UMeng social SDK's Weibo sign-in handler: does nothing.
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class SinaSsoHandler extends UMSsoHandler {
	public SinaSsoHandler() {
	}
}
