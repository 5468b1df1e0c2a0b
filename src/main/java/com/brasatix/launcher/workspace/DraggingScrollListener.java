/*
 * Follows the finger while dragging: each pointer event scrolls the paged view by how far the
 * finger has moved since the drag began. Any queued scroll animations are dropped and the animator
 * is cancelled and reset, so only the finger moves the view.
 */
package com.brasatix.launcher.workspace;

import android.util.Log;

import com.brasatix.launcher.statemachine.Event;
import com.brasatix.launcher.statemachine.PointerEvent;
import com.brasatix.launcher.statemachine.Transition;
import com.brasatix.launcher.statemachine.TransitionListener;
import com.brasatix.launcher.util.Logger;

final class DraggingScrollListener implements TransitionListener{

	private ShiftingState state;
	
	DraggingScrollListener(ShiftingState state){
		this.state = state;
	}
	
	@Override
	public final void onTransition(Event event, Transition transition) {
		if(event instanceof PointerEvent){
			PointerEvent draggingEvent = (PointerEvent)event;
			int x = draggingEvent.getX();
			// Moving left raises scrollX. With mScrollStartX 720, mDraggingX 300 and x 250, the
			// view scrolls to 720 + 300 - 250 = 770.
			state.mPagedView.scrollToX(state.mScrollStartX + state.mDraggingX - x);
			if(state.mAnimations.size() != 0){
				Logger.println(Log.DEBUG, 
						"IPhoneStateShifting",
						"cancel animations.");
				state.mAnimations.clear();
				state.mAnimator.cancel();
				state.mAnimator.reset();
			}
			Logger.println(Log.DEBUG, 
					"IPhoneStateShifting",
					"draggingState:mScrollStartX = " + state.mScrollStartX + "x = " + x + " mDraggingX = " + state.mDraggingX
					+ " ScrollX = " + state.mPagedView.getScrollX());
		}
	}
}
