/*
 * Listens on a child animator of a set. mSet supplies the canceled flag, the pending list and the
 * listener list. mOwner supplies the node map and the sorted node list, and it is the object
 * handed to listeners. On end the listener detaches, drops the child from pending and marks its
 * node done. When every sorted node is done and the set is not canceled, it notifies listeners and
 * finishes the owner.
 */
package com.lanveto.framework.animator;

import java.util.ArrayList;

final class DependencyListener implements AnimationListener {
    private AnimatorSet mSet;
    private AnimatorSet mOwner;

    DependencyListener(AnimatorSet set, AnimatorSet owner) {
        this.mSet = set;
        this.mOwner = owner;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Forwards the cancel of a child only while the set itself is not cancelled, once nothing
        // is pending, and only if listeners exist.
        if (!this.mSet.canceled && this.mSet.pending.size() == 0 && this.mSet.listeners != null) {
            int numListeners = this.mSet.listeners.size();
            for (int i = 0; i < numListeners; i++) {
                this.mSet.listeners.get(i).onAnimationCancel(this.mOwner);
            }
        }
    }

    @Override
    public final void onAnimationStart() {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        animation.removeListener(this);
        this.mSet.pending.remove(animation);
        ((AnimatorNode) this.mOwner.mNodeMap.get(animation)).done = true;
        if (!this.mSet.canceled) {
            // All nodes in sortedNodes must be done; an empty list counts as all done.
            ArrayList nodes = this.mOwner.sortedNodes;
            int numNodes = nodes.size();
            int i = 0;
            boolean allDone;
            while (true) {
                if (i >= numNodes) {
                    allDone = true;
                    break;
                } else if (!((AnimatorNode) nodes.get(i)).done) {
                    allDone = false;
                    break;
                } else {
                    i++;
                }
            }
            if (allDone) {
                if (this.mSet.listeners != null) {
                    // Listeners are iterated over a shallow copy, so a listener that adds or
                    // removes listeners inside onAnimationEnd does not disturb this loop.
                    ArrayList tmpListeners = (ArrayList) this.mSet.listeners.clone();
                    int numListeners = tmpListeners.size();
                    for (int j = 0; j < numListeners; j++) {
                        ((AnimationListener) tmpListeners.get(j)).onAnimationEnd(this.mOwner);
                    }
                }
                // finishSet runs only after all listeners have been told, and only when no sorted
                // node remains unfinished.
                AnimatorSet.finishSet(this.mOwner);
            }
        }
    }
}
