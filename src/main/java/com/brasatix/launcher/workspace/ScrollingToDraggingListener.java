/*
 * When a TransitionStopInterface transition stops a running scroll, queued animations are cleaned
 * and the scroll start is set from the pressed position the transition reports. Other transitions
 * are ignored.
 */
package com.brasatix.launcher.workspace;

import android.util.Log;

import com.brasatix.launcher.statemachine.Event;
import com.brasatix.launcher.statemachine.Transition;
import com.brasatix.launcher.statemachine.TransitionListener;
import com.brasatix.launcher.util.Logger;

final class ScrollingToDraggingListener implements TransitionListener{
	private ShiftingState state;
	
	ScrollingToDraggingListener(ShiftingState state){
		this.state = state;
	}

	@Override
	public final void onTransition(Event event, Transition transition) {
		// Only TransitionStopInterface provides getPressedPosition, so this check guards both
		// casts below.
		if(transition instanceof TransitionStopInterface){
			Logger.println(Log.DEBUG, 
					"IPhoneStateShifting",
					"scrollingState->draggingState:cleanAnimation, stopx = " 
					+ ((TransitionStopInterface)transition).getPressedPosition()
					+ " mStartScrollX = " + state.mPagedView.getScrollX());
			state.cleanAnimation();
			state.setScrollStart(((TransitionStopInterface)transition).getPressedPosition());
			Logger.println(Log.DEBUG, 
					"IPhoneStateShifting",
					"scrollingState->draggingState");
		}
	}

}
