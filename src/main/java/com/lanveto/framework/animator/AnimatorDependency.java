/*
 * Records one dependency edge in an animator set: the node it points to, plus an int state.
 */
package com.lanveto.framework.animator;

final class AnimatorDependency {
    public AnimatorNode node;
    public int state;

    public AnimatorDependency(AnimatorNode node, int state) {
        this.node = node;
        this.state = state;
    }
}
