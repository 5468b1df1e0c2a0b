/*
 * Declares the two scrolling hooks, next and previous, that each implementer must provide.
 */
package com.brasatix.launcher.workspace;

public abstract interface ViewportCallback {
	public  void scrollToNext();

	public  void scrollToPrevious();
}
