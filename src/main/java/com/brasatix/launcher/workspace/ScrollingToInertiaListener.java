/*
 * Passes every transition it fires for to ShiftingState.addInertia after a log. Unlike
 * DraggingToScrollingListener, it neither checks the transition type nor cleans animations first.
 */
package com.brasatix.launcher.workspace;

import android.util.Log;

import com.brasatix.launcher.statemachine.Event;
import com.brasatix.launcher.statemachine.Transition;
import com.brasatix.launcher.statemachine.TransitionListener;
import com.brasatix.launcher.util.Logger;

final class ScrollingToInertiaListener implements TransitionListener{

	private ShiftingState state;
	
	ScrollingToInertiaListener(ShiftingState state){
		this.state = state;
	}
	@Override
	public final void onTransition(Event event, Transition transition) {
		Logger.println(Log.DEBUG, 
				"IPhoneStateShifting",
				"scrollingState addInterfia.");
		state.addInertia(transition);
	}
	
}
