// Stand-in for the UMeng social SDK's service factory: gives a share service that does nothing visible.
package com.umeng.socialize.controller;

public class UMServiceFactory {
	private UMServiceFactory() {
	}

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
