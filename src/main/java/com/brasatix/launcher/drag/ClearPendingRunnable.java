/*
 * Runnable that zeroes the controller's pendingFlag, but only while a drag observer is set on it.
 */
package com.brasatix.launcher.drag;

final class ClearPendingRunnable implements Runnable {

	@Override
	public final void run() {
		if (dragController.dragObserver != null) {
			dragController.pendingFlag = 0;
		}
	}

	ClearPendingRunnable(DragController dragController) {
		this.dragController = dragController;
	}

	private DragController dragController;
}
