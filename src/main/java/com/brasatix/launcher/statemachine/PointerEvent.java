/*
 * Event of type 4 holding integer coordinates, either given directly or taken from a MotionEvent.
 * The MotionEvent is kept only in the second case.
 */
package com.brasatix.launcher.statemachine;

import android.view.MotionEvent;

public final class PointerEvent extends Event {
	private MotionEvent motionEvent = null;
	private int x;
	private int y;

	@SuppressWarnings("unused")
	public PointerEvent(int px, int py) {
		super(4);
		x = px;
		y = py;
	}

	public PointerEvent(MotionEvent event) {
		super(4);
		// The int cast truncates toward zero, so an x of 12.9 becomes 12.
		x = (int) event.getX();
		y = (int) event.getY();
		motionEvent = event;
	}
	
	@SuppressWarnings("unused")
	public final MotionEvent getMotionEvent() {
		return motionEvent;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}
}
