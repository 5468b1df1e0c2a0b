/*
 * A transition listener that asks the launcher to dispatch a reset on each transition it is
 * attached to, ignoring the event and the transition.
 */
package com.brasatix.launcher.workspace;

import com.brasatix.launcher.statemachine.Event;
import com.brasatix.launcher.statemachine.Transition;

final class TransitionResetListener implements com.brasatix.launcher.statemachine.TransitionListener {
    private GLSquaredView launcher;

    TransitionResetListener(GLSquaredView launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onTransition(Event event, Transition transition) {
        launcher.dispatchReset();
    }
}
