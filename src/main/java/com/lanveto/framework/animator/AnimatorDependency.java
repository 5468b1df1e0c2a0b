package com.lanveto.framework.animator;

/**
 * Pairs a node with a state; DependencyBuilder creates these with state 0.
 */
final class AnimatorDependency {
    public AnimatorNode animator;
    public int state;

    public AnimatorDependency(AnimatorNode animator, int state) {
        this.animator = animator;
        this.state = state;
    }
}
