/*
 * Finishes the exit animation that ExitingAppState starts: it posts tag 21 to the view's state
 * machine, then passes a new AnimatorSet to GLSquaredView.setScrollAnimator.
 */
package com.brasatix.launcher.workspace;

import com.lanveto.framework.animator.Animator;
import com.lanveto.framework.animator.AnimatorListener;
import com.lanveto.framework.animator.AnimatorSet;
import com.brasatix.launcher.statemachine.TaggedEntry;

final class ExitAppStartListener implements AnimatorListener {
    private ExitingAppState state;

    ExitAppStartListener(ExitingAppState paramIPhoneStateExitingApp) {
	state = paramIPhoneStateExitingApp;
    }

    @Override
    public final void onAnimationStart() {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
	// This is the same tag ExitAppEndListener posts, so both ways of leaving an app end in the
	// same dispatch.
	state.view.stateMachine.dispatch(new TaggedEntry(state.view, 21));
	GLSquaredView.setScrollAnimator(new AnimatorSet());
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }
}
