// Stand-in for the UMeng analytics agent: records nothing and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	private MobclickAgent() {
	}

	/**
	 * UMeng's agent marks the start of a session here; this body is empty.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
