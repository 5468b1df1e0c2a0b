/*
 * Installs freshly loaded workspace and hotseat page containers on the launcher, raises the
 * surface frame rate to 60, then marks the import finished. LauncherTreeCallbacks posts it to the
 * launcher's handler.
 */
package com.brasatix.launcher.controller;

import com.brasatix.launcher.core.model.PageContainer;

final class ImportTreeRunnable implements Runnable {
	private LauncherTreeCallbacks owner;
	private PageContainer workspace;
	private PageContainer hotseat;

	ImportTreeRunnable(LauncherTreeCallbacks owner,
			PageContainer workspace, PageContainer hotseat) {
		this.owner = owner;
		this.workspace = workspace;
		this.hotseat = hotseat;
	}

	public final void run() {
		Launcher.log("importTree: start");
		// Workspace pages are set before hotseat pages, and both come from the containers captured
		// at construction.
		owner.launcher.workspace.setPages(workspace);
		owner.launcher.hotseat.setPages(hotseat);
		Launcher.log("importTree: end");

		// The frame rate is set to 60 before the import is marked finished.
		owner.launcher.surfaceView.setFrameRate(60);
		Launcher.finishImport(owner.launcher);
	}
}
