/*
 * Thin wrapper that sends the launcher's log lines to the Android log, so every log call goes
 * through one place.
 */
package com.brasatix.launcher.util;

import android.util.Log;

/**
 * The launcher's log output, written through android.util.Log.
 */
public final class Logger {

	/**
	 * @param priority a Log priority such as Log.DEBUG (3), Log.INFO (4) or Log.ERROR (6).
	 */
	public static void println(int priority, String tag, String msg) {
		// The priority is passed straight through, and Log drops nothing itself.
		Log.println(priority, tag, msg);
	}

	/**
	 * Logs at error priority with the throwable's stack trace.
	 */
	public static void logError(String tag, String msg, Throwable throwable) {
		Log.e(tag, msg, throwable);
	}
}
