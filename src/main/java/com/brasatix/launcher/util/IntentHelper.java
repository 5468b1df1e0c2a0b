/*
 * Reports a failed activity start: the user sees a short toast and the exception goes to
 * AnalyticsReporter.
 */
package com.brasatix.launcher.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brasatix.launcher.AnalyticsReporter;
import com.brasatix.launcher.R;

public final class IntentHelper {

	/**
	 * Tells the user that the intent's app cannot be started and reports the failure. Runs on the
	 * UI thread.
	 */
	public static void showActivityNotFound(Context context, Intent intent, Exception e) {
		// A Toast needs a thread with a Looper, which is why this must run on the UI thread.
		Toast.makeText(context, context.getString(R.string.activity_not_found), Toast.LENGTH_SHORT)
				.show();
		AnalyticsReporter.logException("StartActivity", e);
	}
}
