/*
 * Per-view state for a BaseView: attach, measure, visibility and resize flags, a size, a BaseView
 * and surface reference, bounds and insets, key-dispatch state, and a handler fixed at
 * construction.
 */
package com.lanveto.framework.view;

import android.graphics.Rect;
import android.os.Handler;
import android.view.KeyEvent;

/** Internal state variables used by a {@link BaseView}. */
final class ViewState {

	long lastEventTime;
	
	public boolean attached;
	boolean measured;
	boolean visible;
	boolean resized;
	BaseView core;
	RootSurfaceView surfaceView;
	int width;
	int height;

	private Rect bounds = new Rect();
	private Rect insets = new Rect();
	final KeyEvent.DispatcherState keyDispatcher = new KeyEvent.DispatcherState();
	final Handler handler;
	
	public ViewState(Handler handler) {
		this.handler = handler;
	}
	
}
