/*
 * start() orders the nodes and reports the start. It then gives each child the set's duration and
 * interpolator, swaps in a fresh DependencyListener and starts the child. A set with no orderable
 * nodes is handed to Animations, which calls endEmpty on the next frame. cancel() cancels the
 * listed children and reports the cancel and then the end for the set itself.
 */
package com.lanveto.framework.animator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Plays its animators together and ends once, after the last of them. A duration or interpolator
 * set on the set is given to every child at start(). Children stay after the end; reset() drops
 * them.
 */
public final class AnimatorSet extends Animator {
    /** Animator to its node. */
    final HashMap mNodeMap = new HashMap();
    final ArrayList mNodes = new ArrayList();
    /** The nodes of the current run, each after the nodes it plays with. */
    final ArrayList sortedNodes = new ArrayList();
    /** Children started and not yet ended. */
    final ArrayList pending = new ArrayList();
    /** The run was cancelled: set by cancel(), cleared by start(); no end is reported for it. */
    boolean canceled;

    public AnimatorSet() {
        // -1 means no duration is set: start() passes a duration to the children only when it is
        // zero or more.
        this.mDuration = -1;
    }

    public DependencyBuilder play(Animator animator) {
        return new DependencyBuilder(this, animator);
    }

    public void playTogether(Animator... items) {
        // Needs at least one item, since items[0] is read; the others are added through its
        // builder.
        DependencyBuilder builder = play(items[0]);
        for (int i = 1; i < items.length; i++) {
            builder.dependsOn(items[i]);
        }
    }

    @Override
    public void start() {
        // Cleared first so a cancel from an earlier run does not affect this one.
        this.canceled = false;
        this.mRunning = true;
        this.sortedNodes.clear();
        for (Object node : this.mNodes) {
            if (!((AnimatorNode) node).hasDependencies()) {
                this.sortedNodes.add(node);
            }
        }
        // The list grows while it is walked, so appended nodes are scanned too: if B plays with
        // dependency-free A, the pass for A adds B, and a later pass adds what plays with B. Nodes
        // whose dependencies never lead to a dependency-free node are not started.
        for (int i = 0; i < this.sortedNodes.size(); i++) {
            for (Object node : this.mNodes) {
                if (!this.sortedNodes.contains(node)
                        && ((AnimatorNode) node).playsWith((AnimatorNode) this.sortedNodes.get(i))) {
                    this.sortedNodes.add(node);
                }
            }
        }
        for (AnimationListener listener : listenersCopy()) {
            listener.onAnimationStart();
        }
        if (this.sortedNodes.isEmpty()) {
            // Nothing will end on its own, so the set ends on the next frame.
            Animations.endLater(this);
            return;
        }
        DependencyListener dependencyListener = new DependencyListener(this, this);
        this.pending.clear();
        for (Object node : this.sortedNodes) {
            ((AnimatorNode) node).done = false;
            Animator animator = ((AnimatorNode) node).animation;
            // Zero also overrides the children's durations; only the -1 default leaves them alone.
            if (this.mDuration >= 0) {
                animator.setDuration(this.mDuration);
            }
            if (this.mInterpolator != null) {
                animator.setInterpolator(this.mInterpolator);
            }
            if (animator.listeners != null) {
                // A restart drops the previous run's listener, so each end is counted once.
                for (Iterator<AnimationListener> iterator = animator.listeners.iterator(); iterator.hasNext();) {
                    if (iterator.next() instanceof DependencyListener) {
                        iterator.remove();
                    }
                }
            }
            animator.addListener(dependencyListener);
            this.pending.add(animator);
            animator.start();
        }
    }

    /** Ends a set started without children; Animations calls it a frame after start(). */
    final void endEmpty() {
        // A cancel before the next frame clears mRunning, so a cancelled empty set reports its end
        // only once.
        if (this.mRunning) {
            for (AnimationListener listener : listenersCopy()) {
                listener.onAnimationEnd(this);
            }
            finishSet(this);
        }
    }

    static void finishSet(AnimatorSet set) {
        set.mRunning = false;
    }

    @Override
    public void cancel() {
        // Set before the children are cancelled, so it is already true while their callbacks run;
        // it is set even when the set is not running.
        this.canceled = true;
        if (this.mRunning) {
            // One copy serves both loops, so the listeners told of the cancel are the ones told of
            // the end.
            List<AnimationListener> listeners = listenersCopy();
            for (AnimationListener listener : listeners) {
                listener.onAnimationCancel(this);
            }
            for (Object node : this.sortedNodes) {
                ((AnimatorNode) node).animation.cancel();
            }
            // Cleared before the end callbacks, so a listener that checks isRunning sees the set
            // stopped.
            this.mRunning = false;
            for (AnimationListener listener : listeners) {
                listener.onAnimationEnd(this);
            }
        }
    }

    /** Drops every child. */
    public void reset() {
        this.mNodeMap.clear();
        this.mNodes.clear();
        this.sortedNodes.clear();
        this.pending.clear();
    }
}
