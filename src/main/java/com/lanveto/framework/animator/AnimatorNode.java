/*
 * Links one animator in an AnimatorSet to its dependencies; AnimatorSet.start uses hasDependencies
 * to find the first nodes and playsWith to order the rest.
 */
package com.lanveto.framework.animator;

import java.util.ArrayList;

/**
 * An animator in a set, with the nodes it plays together with.
 */
final class AnimatorNode {
    final Animator animation;
    private final ArrayList<AnimatorDependency> dependencies = new ArrayList<AnimatorDependency>();
    /** Set when the animator has ended in the current run of the set. */
    boolean done;

    AnimatorNode(Animator animation) {
        this.animation = animation;
    }

    void addDependency(AnimatorDependency dependency) {
        this.dependencies.add(dependency);
    }

    /**
     * A node without dependencies is a starting point of the set's ordering.
     */
    boolean hasDependencies() {
        return !this.dependencies.isEmpty();
    }

    boolean playsWith(AnimatorNode node) {
        for (AnimatorDependency dependency : this.dependencies) {
            // Compared by identity, so only this exact node counts.
            if (dependency.node == node) {
                return true;
            }
        }
        return false;
    }
}
