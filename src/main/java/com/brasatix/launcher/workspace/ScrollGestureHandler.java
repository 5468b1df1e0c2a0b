/*
 * Input-event transition that feeds every pointer and touch event to a GestureDetector built with
 * a FlingSpeedListener. It fires on a touch with action 2 that the detector did not consume,
 * provided the scroll offset lies in the range given to setRange. Such a move also sets the
 * ShiftingState host's mIsLeaving flag.
 */
package com.brasatix.launcher.workspace;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.brasatix.launcher.statemachine.HierarchicalState;
import com.brasatix.launcher.statemachine.InputEventTransition;
import com.brasatix.launcher.statemachine.PointerEvent;
import com.brasatix.launcher.statemachine.TouchEvent;

public final class ScrollGestureHandler extends InputEventTransition {
    private ShiftingState host;
    private GestureDetector gestureDetector = null;
    int maxOffset = 9999;
    int minOffset = 0;
    int scrollOffset = 0;
    private int touchEndIndex = -1;
    private int touchStartIndex = -1;

    public ScrollGestureHandler(ShiftingState paramGLIPhoneWorkspaceView,
	    HierarchicalState fromState, HierarchicalState dstState) {
	super(fromState, dstState, 6);
	this.host = paramGLIPhoneWorkspaceView;
	withTouchMask(3);
	gestureDetector = new GestureDetector(new FlingSpeedListener(this,
		paramGLIPhoneWorkspaceView));
    }

    private boolean handleTouch(MotionEvent paramMotionEvent) {
	// A missing MotionEvent counts as consumed, so testTouch returns false for it.
	if (paramMotionEvent == null)
	    return true;
	return gestureDetector.onTouchEvent(paramMotionEvent);
    }

    public final int getScrollOffset() {
	return scrollOffset;
    }

    @Override
    public final void onEnter() {
	scrollOffset = 0;
    }

    public final void setRange(int minValue, int maxValue) {
	minOffset = minValue;
	maxOffset = maxValue;
    }

    @Override
    public final boolean testPointer(PointerEvent paramPointerEvent) {
	// Pointer events only reach the detector. The result is dropped and the transition never fires
	// from them.
	handleTouch(paramPointerEvent.getMotionEvent());
	return false;
    }

    @Override
    public final boolean testTouch(TouchEvent paramTouchEvent) {
	// Action 1 resets the offset and clears host.mIsLeaving before the detector sees the event.
	if (paramTouchEvent.getAction() == 1) {
	    scrollOffset = 0;
	    host.mIsLeaving = false;
	}

	if ((handleTouch(paramTouchEvent.getMotionEvent()))
		|| (paramTouchEvent.getAction() != 2))
	    return false;

	// The move's x is recorded, and mIsLeaving is set even when the range test below fails.
	touchStartIndex = paramTouchEvent.getX();
	host.mIsLeaving = true;
	// The offset's magnitude must exceed minOffset and not exceed maxOffset. With the defaults 0
	// and 9999, an offset of -40 fires and 0 does not.
	if ((Math.abs(scrollOffset) > minOffset)
		&& (Math.abs(scrollOffset) <= maxOffset))
	    return true;
	return false;
    }
}
