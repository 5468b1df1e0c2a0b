/*
 * Transition listener that, on each transition it is attached to, calls clearEdgeLongPresses on
 * the shaking state's host and ignores both arguments.
 */
package com.brasatix.launcher.workspace;

import com.brasatix.launcher.statemachine.Event;
import com.brasatix.launcher.statemachine.Transition;
import com.brasatix.launcher.statemachine.TransitionListener;

final class ResumeActionListener
	implements TransitionListener {
    private ShakingState state;

    ResumeActionListener(ShakingState paramIPhoneStateShaking2) {
	state = paramIPhoneStateShaking2;
    }

    @Override
    public final void onTransition(Event paramEvent,
	    Transition transientTransition) {
	state.host.clearEdgeLongPresses();
    }
}
