/*
 * Holds a request time, 0 unless set, that is read through getRequestTime, and the listener that
 * an uploader reports to: the file size first, then the bytes sent, then the server's reply.
 */
package com.sydatec.pailida.util;

/**
 * Upload callbacks and the time the last upload request took.
 */
public class UploadUtil {

	private static int requestTime = 0;

	/**
	 * Seconds the last upload request took.
	 */
	public static int getRequestTime() {
		return requestTime;
	}

	public interface OnUploadProcessListener {
		/**
		 * The server answered the upload.
		 */
		void onUploadDone(int responseCode, String message);

		/**
		 * Bytes sent so far.
		 */
		void onUploadProcess(int uploadSize);

		/**
		 * Size of the file about to be sent.
		 */
		void initUpload(int fileSize);
	}
}
