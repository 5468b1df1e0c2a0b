package com.lanveto.framework.view;

/** Callback for changes in the bounds of a view. */
public interface ViewBoundsListener {

	/**
	 * Receives the target view with its new left, top, maxX and maxY.
	 */
	public abstract void onBoundsChanged(BaseView target, int left, int top, int maxX, int maxY);

}
