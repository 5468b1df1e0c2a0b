/*
 * Links animators inside an AnimatorSet. The constructor looks up or registers the node for one
 * animator. Each dependsOn call looks up or registers the argument's node, adds to it a state-0
 * dependency pointing back at the builder's node, and returns the builder for chaining. New nodes
 * go into both the set's map and its node list.
 */
package com.lanveto.framework.animator;

public final class DependencyBuilder {
    private AnimatorNode mNode;
    private AnimatorSet mSet;

    DependencyBuilder(AnimatorSet set, Animator anim) {
        this.mSet = set;
        this.mNode = (AnimatorNode) set.mNodeMap.get(anim);
        if (this.mNode == null) {
            this.mNode = new AnimatorNode(anim);
            set.mNodeMap.put(anim, this.mNode);
            set.mNodes.add(this.mNode);
        }
    }

    public final DependencyBuilder dependsOn(Animator animator) {
        AnimatorNode node = (AnimatorNode) this.mSet.mNodeMap.get(animator);
        if (node == null) {
            node = new AnimatorNode(animator);
            this.mSet.mNodeMap.put(animator, node);
            this.mSet.mNodes.add(node);
        }
        node.addDependency(new AnimatorDependency(this.mNode, 0));
        return this;
    }
}
