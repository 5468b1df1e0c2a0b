/*
 * Runnable that logs the exit-app-state notice and then asks the launcher's workspace to reset
 * through dispatchReset.
 */
package com.brasatix.launcher.controller;

import android.util.Log;

import com.brasatix.launcher.util.Logger;

final class ExitStateRunnable implements Runnable {
	private Launcher launcher;

	ExitStateRunnable(Launcher launcher) {
		super();
		this.launcher = launcher;
	}

	public final void run() {
		Logger.println(Log.DEBUG, "mTask", "notifyExitAppState");
		launcher.workspace.dispatchReset();
	}
}
