/*
 * Timed transition built with 14 that fires on a hold. Action 1 arms a timer of 200 and action 2
 * disarms it. It returns true only when a timer event arrives while it is still armed and
 * isLongPressed accepts it. Touch and pointer events never fire it, but both update
 * pressedPosition with the latest x.
 */
package com.brasatix.launcher.workspace;

import com.brasatix.launcher.statemachine.HierarchicalState;
import com.brasatix.launcher.statemachine.ObjectEvent;
import com.brasatix.launcher.statemachine.PointerEvent;
import com.brasatix.launcher.statemachine.TouchEvent;
import com.brasatix.launcher.util.Logger;

public final class TransitionStopInterface extends TimedState {
    /**
     * 0 after onEnter, 1 when armed by action 1, 2 when disarmed by action 2 while armed, and 3
     * once fired. A new action 1 re-arms it from any value.
     */
    private int pressState;
    private int pressedPosition;
    private PagedLayout owner;

    public TransitionStopInterface(PagedLayout paramGLIPhoneWorkspaceView,
	    HierarchicalState fromState, HierarchicalState dstState) {
	super(paramGLIPhoneWorkspaceView, fromState, dstState, 14);
	pressState = 0;
	pressedPosition = 0;
	this.owner = paramGLIPhoneWorkspaceView;
    }

    public final int getPressedPosition() {
	return pressedPosition;
    }

    @Override
    public final void onEnter() {
	pressState = 0;
    }

    @Override
    public final boolean testObjectEvent(ObjectEvent paramObjectEvent) {
	Logger.println(3, "TransitionStopInterfia", "testTimer!");
	if ((pressState == 1) && (isLongPressed(paramObjectEvent, 200))) {
	    // Moving to 3 means a repeated timer event cannot fire again until action 1 re-arms it.
	    pressState = 3;
	    Logger.println(3, "TransitionStopInterfia", "testTimer FIT!");
	    return true;
	}
	return false;
    }

    @Override
    public final boolean testPointer(PointerEvent paramPointerEvent) {
	pressedPosition = paramPointerEvent.getX();
	return false;
    }

    @Override
    public final boolean testTouch(TouchEvent paramTouchEvent) {
	if (paramTouchEvent.getAction() == 1) {
	    pressState = 1;
	    markPressed();
	    schedulePress(200);
	    pressedPosition = paramTouchEvent.getX();
	    Logger.println(3, "TransitionStopInterfia", "PRESSED!");
	} else if ((pressState == 1)
		&& (paramTouchEvent.getAction() == 2)) {
	    pressState = 2;
	    Logger.println(3, "TransitionStopInterfia", "RELEASED!");
	}
	return false;
    }
}
