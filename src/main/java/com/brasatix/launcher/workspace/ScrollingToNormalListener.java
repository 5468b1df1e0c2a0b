/*
 * Passes every transition it fires for to ShiftingState.addRollbacking after a log. Neither the
 * event nor the transition type is checked, just as in DraggingToRollbackListener.
 */
package com.brasatix.launcher.workspace;

import android.util.Log;

import com.brasatix.launcher.statemachine.Event;
import com.brasatix.launcher.statemachine.Transition;
import com.brasatix.launcher.statemachine.TransitionListener;
import com.brasatix.launcher.util.Logger;

final class ScrollingToNormalListener implements TransitionListener{
	private ShiftingState state;
	
	ScrollingToNormalListener(ShiftingState state){
		this.state = state;
	}

	@Override
	public final void onTransition(Event event, Transition transition) {
		Logger.println(Log.DEBUG, 
				"IPhoneStateShifting",
				"scrollingState->NormalState addRollbacking.");
		state.addRollbacking(transition);
	}
}
