/*
 * Passes every transition it fires for to ShiftingState.addRollbacking after a debug log. Neither
 * the event nor the transition type is checked, so every firing reaches addRollbacking.
 */
package com.brasatix.launcher.workspace;

import android.util.Log;

import com.brasatix.launcher.statemachine.Event;
import com.brasatix.launcher.statemachine.Transition;
import com.brasatix.launcher.statemachine.TransitionListener;
import com.brasatix.launcher.util.Logger;

final class DraggingToRollbackListener implements TransitionListener{
private ShiftingState state;
	
	DraggingToRollbackListener(ShiftingState state){
		this.state = state;
	}
	@Override
	public final void onTransition(Event event, Transition transition) {
		Logger.println(Log.DEBUG, 
				"IPhoneStateShifting",
				"draggingState addRollbacking.");
		state.addRollbacking(transition);
	}

}
