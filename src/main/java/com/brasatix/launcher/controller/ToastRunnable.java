/*
 * Shows the stored message as a long toast, using the launcher as the context.
 * LauncherTreeCallbacks runs it through runOnUiThread.
 */
package com.brasatix.launcher.controller;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
	private LauncherTreeCallbacks owner;
	private String message;
	private int duration;

	ToastRunnable(LauncherTreeCallbacks owner, String message) {
		this.owner = owner;
		this.message = message;
		duration = Toast.LENGTH_LONG;
	}

	public final void run() {
		Toast.makeText(owner.launcher, message, duration).show();
	}
}
