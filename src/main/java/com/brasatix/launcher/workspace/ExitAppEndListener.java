/*
 * Waits for the shared scroll animator to finish, then posts tag 21 from the exiting state's view
 * to that view's state machine.
 */
package com.brasatix.launcher.workspace;

import com.lanveto.framework.animator.Animator;
import com.lanveto.framework.animator.AnimatorListener;
import com.brasatix.launcher.statemachine.TaggedEntry;

final class ExitAppEndListener
	implements AnimatorListener {
    private ExitingAppState state;

    ExitAppEndListener(ExitingAppState paramIPhoneStateExitingApp) {
	state = paramIPhoneStateExitingApp;
    }

    @Override
    public final void onAnimationStart() {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
	// Removing itself first means a later run of the shared animator will not post the tag a
	// second time.
	GLSquaredView.scrollAnimator.removeListener(this);
	state.view.stateMachine.dispatch(new TaggedEntry(state.view, 21));
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }
}
