package com.lanveto.framework.view;

/** Callback for changes in the bounds of a view. */
public interface ViewBoundsListener {

	/**
	 * Receives the target view with its new left and top and its old left and top.
	 */
	public abstract void onBoundsChanged(BaseView target, int left, int top, int oldLeft, int oldTop);

}
