/*
 * Broadcast receiver that triggers a full launcher refresh only while the launcher is not resumed.
 * Broadcasts that arrive while it is resumed are ignored.
 */
package com.brasatix.launcher.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LauncherReceiver extends BroadcastReceiver {
	private Launcher launcher;

	LauncherReceiver(Launcher launcher) {
		super();
		this.launcher = launcher;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (!launcher.resumed) {
			launcher.refreshAll();
		}
	}
}
