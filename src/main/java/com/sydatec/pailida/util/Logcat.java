/*
 * Logs under the one tag "Logcat"; prefixing "" turns a null message into the text null.
 */
package com.sydatec.pailida.util;

import android.util.Log;

public class Logcat {

	private static final String TAG = "Logcat";

	public static void i(String msg) {
		Log.i(TAG, "" + msg);
	}

	public static void d(String msg) {
		Log.d(TAG, "" + msg);
	}

	public static void e(String msg) {
		Log.e(TAG, "" + msg);
	}
}
