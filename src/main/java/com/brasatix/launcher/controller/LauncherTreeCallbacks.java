/*
 * Bridges loader callbacks onto the launcher. New workspace and hotseat containers are posted to
 * its handler as an ImportTreeRunnable, and error messages are shown as long toasts on the UI
 * thread.
 */
package com.brasatix.launcher.controller;

import com.brasatix.launcher.cache.IconUpdateCallback;
import com.brasatix.launcher.core.model.PageContainer;

final class LauncherTreeCallbacks implements IconUpdateCallback {
	/**
	 * Package-visible so ImportTreeRunnable and ToastRunnable can reach the launcher.
	 */
	final Launcher launcher;

	LauncherTreeCallbacks(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void onRowsChanged(PageContainer workspace,
			PageContainer hotseat) {
		launcher.handler.post(new ImportTreeRunnable(this, workspace, hotseat));
	}

	@Override
	public final void onError(String message) {
		final Launcher activity = launcher;
		activity.runOnUiThread(new ToastRunnable(this, message));
	}

}
