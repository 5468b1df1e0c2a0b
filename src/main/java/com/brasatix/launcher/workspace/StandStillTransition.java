/*
 * A timed transition that fires when a touch stays still over an element for 500 ms. A touch the
 * base class accepts in stage 0 records the press point and schedules a 500 ms press. A pointer
 * move more than 15 pixels from that point returns to stage 0, and an object event after the hold
 * moves to stage 2. test adds its own condition: it passes only when an element lies at the press
 * point, and that element becomes the target.
 */
package com.brasatix.launcher.workspace;

import android.util.Log;

import com.brasatix.launcher.statemachine.Event;
import com.brasatix.launcher.statemachine.HierarchicalState;
import com.brasatix.launcher.statemachine.ObjectEvent;
import com.brasatix.launcher.statemachine.PointerEvent;
import com.brasatix.launcher.statemachine.TouchEvent;
import com.brasatix.launcher.util.Logger;
import com.brasatix.launcher.core.model.Element;

public final class StandStillTransition extends TimedState {
    private int stage = 0;
    private GLSquaredView launcher;
    private int toleranceRadius = 0;
    private long startTime = 0;

    public StandStillTransition(GLSquaredView workspace,
                                HierarchicalState source, HierarchicalState target) {
        super(workspace, source, target,
                14);
        launcher = workspace;
        withTouchMask(1);
        toleranceRadius = 20;
    }

    @Override
    public final void onEnter() {
        // The touch-down point is kept in pressX and pressY, cleared here to -1.
        this.setPressX(-1);
        this.setPressY(-1);
        startTime = System.currentTimeMillis();

        stage = 0;
    }

    @Override
    public final boolean testObjectEvent(ObjectEvent de) {
        // Only stage 1, a press that has not moved out of range, can time out.
        if (stage != 1) {
            return false;
        }

        if (isLongPressed(de, 500)) {
            Logger.println(Log.DEBUG, "TransitionStandStillOnItem", "timeout success!");
            stage = 2;
            return true;
        }
        return false;
    }

    @Override
    public final boolean test(Event event) {
        boolean result = false;
        if (super.test(event)) {
            // For any event the base test accepts, the element under the recorded press point
            // decides; with no element there, the transition does not fire.
            final Element item = findTarget(getPressX(),
                    getPressY());
            if (item != null) {
                Logger.println(Log.DEBUG, "TransitionStandStillOnItem", "standStill on item " + item);

                setTarget(item);
                result = true;
            }
        }
        return result;
    }

    @Override
    public final boolean testTouch(TouchEvent event) {
        if (!super.testTouch(event)) {
            stage = 0;// if the touch event is rejected, reset
            // state
            return false;
        }

        // Only the first accepted touch after a reset starts the timer; later touches keep the
        // original press point.
        if (stage == 0) {
            stage = 1;
            this.setPressX(event.getX());
            this.setPressY(event.getY());
            markPressed();
            this.schedulePress(500);
        }
        return false;
    }

    @Override
    public final boolean testPointer(PointerEvent pe) {
        final int px = pe.getX();
        final int py = pe.getY();

        // Example: a press at (100, 200) followed by a move to (110, 218) gives dy 18, over 15, so
        // stage resets and the pending hold no longer fires.
        if (Math.abs(px - this.getPressX()) > 15
                || Math.abs(py - this.getPressY()) > 15) {
            stage = 0;
            Logger.println(Log.DEBUG, "TransitionStandStillOnItem", "moved out of Range point x = " + px
                    + " y = " + py);
        } else {
            Logger.println(Log.DEBUG, "TransitionStandStillOnItem", "moved in Range point x = " + px
                    + " y = " + py);
        }
        return false;
    }
}
