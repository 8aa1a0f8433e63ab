/*
 * Wraps a fresh SaveFileUtil for each instance: the saved login name decides the visitor test, and
 * isEmail checks text against a fixed pattern.
 */
package com.sydatec.pailida.util;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * Reads the saved account: the visitor is the one saved under the login name "guest".
 */
public class Vistor {

	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	private SaveFileUtil mSaveFileUtil;

	private Vistor(Context context) {
		mSaveFileUtil = new SaveFileUtil(context);
	}

	public static Vistor getInstance(Context context) {
		return new Vistor(context);
	}

	public boolean isVistor() {
		return Constants.VISTOR.equals(mSaveFileUtil.getUserLoginName());
	}

	public String getUserName() {
		return mSaveFileUtil.getUserLoginName();
	}

	/**
	 * The stored password as it was saved (plain text for an account of this site).
	 */
	public String getPassword() {
		return mSaveFileUtil.getPassWord();
	}

	public boolean isEmail(String email) {
		return EMAIL.matcher(email).matches();
	}
}
