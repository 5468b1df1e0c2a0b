package com.brasatix.launcher.drag;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lanveto.framework.widget.ColumnLayout;

/**
 * Root layer that hosts the drag view. setDragController must supply the controller before any
 * key or touch event arrives.
 */
public final class DragLayer extends ColumnLayout {

	public  DragLayer(Context context) {
		super(context);
	}
	
	public final void setDragController(DragController dragController) {
		this.controller = dragController;
		this.controller.setDragLayer(this);
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		// Key events are swallowed while a drag is active.
		return this.controller.isDragging() || super.dispatchKeyEvent(event);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent motionEvent) {

		return controller.handleTouchEvent(motionEvent);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
		return controller.interceptTouchEvent(motionEvent);
	}

	private DragController controller;
}
