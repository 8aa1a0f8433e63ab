/*
 * Installs one shared handler for uncaught exceptions: init makes it the default and keeps
 * whatever handler was there before, and on a crash the stack trace is printed into a string and
 * posted through HttpClient.sendLog with a device label, and only then does the kept handler get
 * the exception.
 */
package com.sydatec.pailida.util;

import android.content.Context;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Sends the stack trace of an uncaught exception to the server's client log, then hands the
 * exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = new CrashHandler();

	/**
	 * Null when nothing was installed before init; the exception then goes no further than the
	 * log.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// A later init (a new Application in the same process) must not chain this handler to itself.
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		if (old != this) {
			mDefaultHandler = old;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		HttpClient.getInstance().sendLog(writer.toString(),
				Build.MODEL + " Android " + Build.VERSION.RELEASE);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
