package com.lanveto.framework.animator;

public final class DependencyBuilder {
    private AnimatorNode mAnimator;
    private AnimatorSet mSet;

    /**
     * Reuses the set's node for anim, or creates one and registers it in both mNodeMap and mNodes,
     * so each Animator maps to one node.
     */
    DependencyBuilder(AnimatorSet set, Animator anim) {
        this.mSet = set;
        this.mAnimator = (AnimatorNode) set.mNodeMap.get(anim);
        if (this.mAnimator == null) {
            this.mAnimator = new AnimatorNode(anim);
            set.mNodeMap.put(anim, this.mAnimator);
            set.mNodes.add(this.mAnimator);
        }
    }

    /**
     * Adds this builder's node as a dependency of animator's node, creating that node first if
     * needed; returns this for chaining.
     */
    public final DependencyBuilder dependsOn(Animator animator) {
        AnimatorNode anim = (AnimatorNode) this.mSet.mNodeMap.get(animator);
        if (anim == null) {
            anim = new AnimatorNode(animator);
            this.mSet.mNodeMap.put(animator, anim);
            this.mSet.mNodes.add(anim);
        }
        anim.addDependency(new AnimatorDependency(this.mAnimator, 0));
        return this;
    }
}
