/*
 * State entered while leaving an app. Each entry first calls animateItemsBack on the view, and the
 * kind of transition then picks how the exit finishes. An input-event entry sets up and starts the
 * shared scroll animator with ExitAppStartListener. A tagged entry only attaches
 * ExitAppEndListener, which waits for that animator to end.
 */
package com.brasatix.launcher.workspace;

import android.view.animation.AccelerateInterpolator;

import com.brasatix.launcher.IconDimens;
import com.brasatix.launcher.statemachine.HierarchicalState;
import com.brasatix.launcher.statemachine.InputEventTransition;
import com.brasatix.launcher.statemachine.TaggedTransition;
import com.brasatix.launcher.statemachine.Transition;
import com.brasatix.launcher.util.Logger;

final class ExitingAppState
	extends HierarchicalState {
    final GLSquaredView view;

    public ExitingAppState(GLSquaredView paramGLIPhoneWorkspaceView,
	    HierarchicalState paramHierarchicalState,
	    String paramString) {
	super(paramHierarchicalState, paramString);
	view = paramGLIPhoneWorkspaceView;
    }

    @Override
    protected final void onEnter(Transition paramTransition) {
	Logger.println(3, "IPhoneStateExitingApp", this + ".onEnter("
		+ paramTransition + ")");
	view.animateItemsBack();
	// Input entries are checked first, so a transition of both kinds takes this path. One of
	// neither kind gets only animateItemsBack.
	if ((paramTransition instanceof InputEventTransition)) {
	    GLSquaredView.scrollAnimator.setInterpolator(
		    new AccelerateInterpolator(1.0F));
	    GLSquaredView.scrollAnimator
		    .setDuration(IconDimens.sizeSmall);
	    GLSquaredView.scrollAnimator.addListener(
		    new ExitAppStartListener(this));
	    GLSquaredView.scrollAnimator.start();
	} else if ((paramTransition instanceof TaggedTransition)) {
	    // Nothing is started here. The tag is posted only when the shared animator next reports
	    // its end.
	    GLSquaredView.scrollAnimator
		    .addListener(new ExitAppEndListener(this));
	}
    }

    @Override
    protected final void onLeave(Transition paramTransition) {
	Logger.println(3, "IPhoneStateExitingApp", this + ".onLeave("
		+ paramTransition + ")");
    }
}
