/*
 * Base transition that keeps timing state for press gestures. isLongPressed checks a timer event
 * against the time that markPressed stamped. schedulePress and scheduleHold each create their
 * runnable once, a TransitionTimeoutRunnable and a TransitionTickRunnable, and post it on the
 * host's handler. It also forwards hit tests to the host and holds a target element and press
 * coordinates whose setters subclasses may override.
 */
package com.brasatix.launcher.workspace;

import com.brasatix.launcher.core.model.Element;
import com.brasatix.launcher.statemachine.HierarchicalState;
import com.brasatix.launcher.statemachine.InputEventTransition;
import com.brasatix.launcher.statemachine.ObjectEvent;

/**
 * A transition that records a press time and posts delayed runnables on the host's handler. Both
 * press coordinates start at -1, meaning unset.
 */
public class TimedState extends InputEventTransition {
    private int pressX = -1;
    public Runnable pendingRunnable;
    /**
     * 0 means no press is recorded; clearPress restores it, and isLongPressed then returns false.
     */
    long pressTime = 0L;
    /**
     * Last delay requested; scheduleHold always sets 500.
     */
    int delay = 0;
    public boolean dragging = false;
    public Runnable holdRunnable;
    final GLSquaredView host;
    private Element targetItem;
    private int pressY = -1;

    public TimedState(GLSquaredView host, HierarchicalState from, HierarchicalState to, int eventType) {
        super(from, to, eventType);
        this.host = host;
    }

    public final Element findTarget(int x, int y) {
        return this.host.itemAt(x, y);
    }

    public final void setTarget(Element target) {
        this.targetItem = target;
    }

    public final boolean isLongPressed(ObjectEvent event, int minDuration) {
        // e.g. with a stamp at 1000 ms and a minimum of 500, a check at 1499 fails and one at 1500
        // passes; an event whose value is another object never matches.
        return event.getValue() == this && this.pressTime != 0L && System.currentTimeMillis() - this.pressTime >= minDuration;
    }

    public final int iconIndexAt(int x, int y) {
        return this.host.iconIndexAt(x, y);
    }

    public final int cellIndexAt(int x, int y) {
        return this.host.cellIndexOf(x, y);
    }

    public void setPressX(int x) {
        this.pressX = x;
    }

    public final Element getTargetItem() {
        return this.targetItem;
    }

    public void setPressY(int y) {
        this.pressY = y;
    }

    public final int getPressX() {
        return this.pressX;
    }

    public final void schedulePress(int delay) {
        this.delay = delay;
        if (this.pendingRunnable == null) {
            this.pendingRunnable = new TransitionTimeoutRunnable(this);
        }

        // Only a fifth of the delay is waited before the runnable runs, e.g. 500 gives 100 ms; a
        // second call before it runs posts the same runnable again.
        this.host.handler.postDelayed(this.pendingRunnable, delay / 5);
    }

    public final int getPressY() {
        return this.pressY;
    }

    public final void markPressed() {
        this.pressTime = System.currentTimeMillis();
    }

    public final void clearPress() {
        this.pressTime = 0L;
    }

    public final void scheduleHold() {
        this.delay = 500;
        if (this.holdRunnable == null) {
            this.holdRunnable = new TransitionTickRunnable(this);
        }

        // The tick runnable is first posted after 50 ms, regardless of the 500 stored in delay.
        this.host.handler.postDelayed(this.holdRunnable, 50L);
    }
}
