/*
 * Touch event of type 2 that keeps the truncated position, the original MotionEvent, and an action
 * bit that InputEventTransition tests against its touch mask.
 */
package com.brasatix.launcher.statemachine;

import android.view.MotionEvent;

public final class TouchEvent extends Event {
	private int x;
	private int y;
	private int action;
	private MotionEvent motionEvent = null;

	public TouchEvent(MotionEvent event) {
		super(2);
		x = (int) event.getX();
		y = (int) event.getY();
		// 1 = pressed, 2 = released, 0 = any other motion
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			action = 1;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			action = 2;
		} else
			action = 0;
		motionEvent = event;
	}

	@SuppressWarnings("unused")
	public final MotionEvent getMotionEvent() {
		return motionEvent;
	}

	public final int getAction() {
		return action;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}
}
