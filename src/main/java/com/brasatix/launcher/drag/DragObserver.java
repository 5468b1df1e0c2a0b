/*
 * Empty type; DragController holds one, and ClearPendingRunnable checks it for null.
 */
package com.brasatix.launcher.drag;

public interface DragObserver {

}
