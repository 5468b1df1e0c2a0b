/*
 * Marks the dragging phase of a state hierarchy, and entering or leaving it only writes a debug
 * log with this state and the transition. The ShiftingState from the constructor is stored, and
 * the parent state and name go to HierarchicalState.
 */
package com.brasatix.launcher.workspace;

import android.util.Log;

import com.brasatix.launcher.statemachine.HierarchicalState;
import com.brasatix.launcher.statemachine.Transition;
import com.brasatix.launcher.util.Logger;

public final class DraggingState extends HierarchicalState {

	private ShiftingState state;
	
	public DraggingState(ShiftingState state, HierarchicalState superState, String name){
		super(superState, name);
		
		this.state = state;
	}
	
	@Override
	protected final void onEnter(Transition transition) {
		Logger.println(Log.DEBUG, "IPhoneStateDragging", 
				this + ".onEnter(" + transition + ")");
	}
	
	@Override
	protected final void onLeave(Transition transition) {
		Logger.println(Log.DEBUG,
				"IPhoneStateDragging", 
				this + ".onLeave(" + transition + ")");
	}
	
}
