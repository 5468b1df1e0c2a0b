/*
 * Runs one timed value change driven by Animations. start() queues the animation and reports the
 * start, each frame calls animateFrame with the clock, and end() unqueues it and reports the end.
 * Animations stamps the start time, so subclasses only supply animateValue.
 */
package com.lanveto.framework.animator;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * A single timed animation: after the start delay the fraction runs from 0 to 1 over the
 * duration, through the interpolator. Animations steps it on each frame.
 */
public abstract class Animation extends Animator {
    private static final Interpolator sDefaultInterpolator = new AccelerateDecelerateInterpolator();
    private long mStartDelay;
    /** Set by Animations on the first frame after start(). */
    long mStartTime;

    Animation() {
        this.mDuration = 300;
        this.mInterpolator = sDefaultInterpolator;
    }

    /** Applies the value for the interpolated fraction. */
    abstract void animateValue(float fraction);

    @Override
    public void start() {
        this.mRunning = true;
        // add removes any earlier queue entry first, so restarting a running animation restarts
        // its clock instead of stepping it twice.
        Animations.add(this);
        for (AnimationListener listener : listenersCopy()) {
            listener.onAnimationStart();
        }
    }

    @Override
    public void cancel() {
        if (this.mRunning) {
            for (AnimationListener listener : listenersCopy()) {
                listener.onAnimationCancel(this);
            }
            end();
        }
    }

    /** Advances to the clock time now; true once the end value has been applied. */
    final boolean animateFrame(long now) {
        // Example: start time 1000, delay 50, duration 300; at now 1200 elapsed is 150 and the
        // fraction 0.5, at 1400 it is clamped to 1 and true is returned.
        long elapsed = now - this.mStartTime - this.mStartDelay;
        if (elapsed < 0) {
            return false;
        }
        // A zero or negative duration jumps straight to the end value on the first frame past the
        // delay.
        float fraction = this.mDuration > 0 ? Math.min(1f, (float) elapsed / this.mDuration) : 1f;
        animateValue(this.mInterpolator.getInterpolation(fraction));
        return fraction >= 1f;
    }

    /** Stops without touching the value and tells the listeners of the end. */
    final void end() {
        this.mRunning = false;
        Animations.remove(this);
        for (AnimationListener listener : listenersCopy()) {
            listener.onAnimationEnd(this);
        }
    }

    public void setStartDelay(long startDelay) {
        this.mStartDelay = startDelay;
    }
}
