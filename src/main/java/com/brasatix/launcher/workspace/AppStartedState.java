/*
 * A hierarchical state that logs each entry and exit with the transition that caused it. On
 * leaving, it also tells the launcher's drop listener, if one is set, that the launcher itself is
 * hovered.
 */
package com.brasatix.launcher.workspace;

import com.brasatix.launcher.statemachine.HierarchicalState;
import com.brasatix.launcher.statemachine.Transition;
import com.brasatix.launcher.util.Logger;

final class AppStartedState extends HierarchicalState {
    private GLSquaredView launcher;

    public AppStartedState(GLSquaredView glSquaredView, HierarchicalState parent, String tag) {
        super(parent, tag);

        launcher = glSquaredView;
    }

    @Override
    protected final void onEnter(Transition transition) {
        Logger.println(android.util.Log.DEBUG, "IPhoneStateAppStarted", this + ".onEnter(" + transition + ")");
    }

    @Override
    protected final void onLeave(Transition transition) {
        Logger.println(android.util.Log.DEBUG, "IPhoneStateAppStarted", this + ".onLeave(" + transition + ")");

        // The drop listener may be unset, so the call is guarded; with no listener, leaving only
        // logs.
        if (launcher.dropListener != null) {
            launcher.dropListener.onItemHovered(launcher);
        }
    }
}
