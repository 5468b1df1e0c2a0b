package com.lanveto.framework.animator;

import java.util.ArrayList;

final class DependencyListener implements AnimationListener {
    private AnimatorSet mNode;
    private AnimatorSet mRule;

    DependencyListener(AnimatorSet node, AnimatorSet rule) {
        this.mNode = node;
        this.mRule = rule;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // Forwards the cancel of a child only while the set itself is not cancelled (started is
        // the set's cancelled flag), once nothing is pending, and only if listeners exist.
        if (!this.mNode.started && this.mNode.pending.size() == 0 && this.mNode.listeners != null) {
            int numListeners = this.mNode.listeners.size();
            for (int i = 0; i < numListeners; i++) {
                ((AnimationListener) this.mNode.listeners.get(i)).onAnimationCancel(this.mRule);
            }
        }
    }

    @Override
    public final void onAnimationStart() {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Detaching first means this listener handles each animation's end only once.
        animation.removeListener(this);
        this.mNode.pending.remove(animation);
        ((AnimatorNode) this.mRule.mNodeMap.get(animation)).done = true;
        if (!this.mNode.started) {
            // All nodes in lastNodes must be done; an empty list counts as all done.
            ArrayList ends = this.mRule.lastNodes;
            int numNodes = ends.size();
            int i = 0;
            boolean allDone;
            while (true) {
                if (i >= numNodes) {
                    allDone = true;
                    break;
                } else if (!((AnimatorNode) ends.get(i)).done) {
                    allDone = false;
                    break;
                } else {
                    i++;
                }
            }
            if (allDone) {
                if (this.mNode.listeners != null) {
                    // Listeners are called on a copy, so they may remove themselves during the
                    // callback.
                    ArrayList tmpListeners = (ArrayList) this.mNode.listeners.clone();
                    int numListeners = tmpListeners.size();
                    for (int i2 = 0; i2 < numListeners; i2++) {
                        ((AnimationListener) tmpListeners.get(i2)).onAnimationEnd(this.mRule);
                    }
                }
                // Runs only after every listener has been told of the end.
                AnimatorSet.finishSet(this.mRule);
            }
        }
    }
}
