/*
 * Holds what single animations and sets share: the running flag, the duration, the interpolator
 * and the listener list, which is notified only through listenersCopy. Subclasses choose the
 * defaults, and their start and cancel decide how the flag and the callbacks move.
 */
package com.lanveto.framework.animator;

import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the single animations and the sets: listeners plus the calls both answer.
 */
public abstract class Animator {
    /** Null until the first listener is added. */
    ArrayList<AnimationListener> listeners;
    /** True from start() until the end or the cancel. */
    boolean mRunning;
    long mDuration;
    Interpolator mInterpolator;

    public abstract void start();

    /** Stops where it is, tells the listeners of the cancel and then of the end. */
    public abstract void cancel();

    public boolean isRunning() {
        return this.mRunning;
    }

    public long getDuration() {
        return this.mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.mInterpolator = interpolator;
    }

    public void addListener(AnimationListener listener) {
        // Lazy creation keeps animators without listeners from allocating a list.
        if (this.listeners == null) {
            this.listeners = new ArrayList<AnimationListener>();
        }
        this.listeners.add(listener);
    }

    public void removeListener(AnimationListener listener) {
        if (this.listeners != null) {
            this.listeners.remove(listener);
        }
    }

    public void removeAllListeners() {
        // Back to null, the same state as before the first addListener.
        this.listeners = null;
    }

    /** A copy to notify, so listeners may add or remove listeners from their callbacks. */
    final List<AnimationListener> listenersCopy() {
        // An empty immutable list when there are no listeners, so callers loop without a null
        // check.
        return this.listeners == null ? Collections.<AnimationListener>emptyList()
                : new ArrayList<AnimationListener>(this.listeners);
    }
}
