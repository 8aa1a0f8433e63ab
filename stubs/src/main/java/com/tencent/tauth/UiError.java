// Stand-in for the Tencent (QQ) open SDK's error report: a code and a message.
package com.tencent.tauth;

/**
 * Tencent's class also carries an errorDetail string and takes it in its constructor; this one
 * keeps only the code and the message.
 */
public class UiError {
	public final int errorCode;
	public final String errorMessage;

	public UiError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
