/*
 * A hierarchical state that only logs each entry and exit, together with the transition that
 * caused it, under the tag IPhoneStateNormal.
 */
package com.brasatix.launcher.workspace;

import com.brasatix.launcher.statemachine.HierarchicalState;
import com.brasatix.launcher.statemachine.Transition;
import com.brasatix.launcher.util.Logger;

final class NormalState extends HierarchicalState {
    private GLSquaredView launcher;

    public NormalState(GLSquaredView glSquaredView, HierarchicalState parent, String tag) {
        // The parent and tag go to HierarchicalState, which places this state in the hierarchy.
        super(parent, tag);

        launcher = glSquaredView;
    }

    @Override
    protected final void onEnter(Transition transition) {
        Logger.println(android.util.Log.DEBUG, "IPhoneStateNormal", this + ".onEnter(" + transition + ")");
    }

    @Override
    protected final void onLeave(Transition transition) {
        Logger.println(android.util.Log.DEBUG, "IPhoneStateNormal", this + ".onLeave(" + transition + ")");
    }
}
