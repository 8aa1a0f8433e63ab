// Stand-in for the UMeng social SDK's WeChat share settings: keeps the titles; nothing is shared.
package com.umeng.socialize.controller;

public class WXPlatform {
	private String wxTitle;
	private String circleTitle;

	public void setWXTitle(String title) {
		wxTitle = title;
	}

	public void setCircleTitle(String title) {
		circleTitle = title;
	}
}
