/*
 * Called after the drop animation ends, once for each listener registered with DragController.
 */
package com.brasatix.launcher.drag;

public interface DropCompleteListener {
	public void onDropComplete();
}
