// Stand-in for the UMeng social SDK's sign-in handler: takes activity results and does nothing with them.
package com.umeng.socialize.controller;

import android.content.Intent;

public abstract class UMSsoHandler {
	/**
	 * UMeng's handlers finish the sign-in with this activity result; here the result is dropped.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
