/*
 * Moves the shared ShiftingState from dragging to scrolling. For a ScrollGestureHandler
 * transition, animations are cleaned and then addInertia receives the transition. Any other
 * transition type leaves the state untouched, with nothing logged.
 */
package com.brasatix.launcher.workspace;

import android.util.Log;

import com.brasatix.launcher.statemachine.Event;
import com.brasatix.launcher.statemachine.Transition;
import com.brasatix.launcher.statemachine.TransitionListener;
import com.brasatix.launcher.util.Logger;

/**
 * Only a ScrollGestureHandler transition clears animations and adds inertia; other transitions
 * are ignored.
 */
final class DraggingToScrollingListener implements TransitionListener{

	private ShiftingState state;
	
	DraggingToScrollingListener(ShiftingState state){
		this.state = state;
	}
	@Override
	public final void onTransition(Event event, Transition transition) {
		if(transition instanceof ScrollGestureHandler){
			Logger.println(Log.DEBUG, 
					"IPhoneStateShifting",
					"draggingState->scrollingState:cleanAnimation.");
			state.cleanAnimation();
			state.addInertia(transition);
			Logger.println(Log.DEBUG, 
					"IPhoneStateShifting",
					"draggingState->scrollingState:addInterfia.");
		}
	}

}
