/*
 * Sends the user to the store listing of the running package through a market: view intent; when
 * no activity can handle it, IntentHelper.showActivityNotFound gets the intent and the exception
 * instead of a crash.
 */
package com.brasatix.launcher.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Checks for a newer version of the launcher in the app store.
 */
public final class UpdateChecker {

	/**
	 * Opens the launcher's page in the store, where an update is offered if there is one.
	 */
	public void checkForUpdate(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName()));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			IntentHelper.showActivityNotFound(activity, intent, e);
		}
	}
}
