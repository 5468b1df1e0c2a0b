package com.brasatix.launcher.workspace;

import android.util.Log;

import com.brasatix.launcher.core.model.Element;
import com.brasatix.launcher.statemachine.HierarchicalState;
import com.brasatix.launcher.statemachine.TaggedEntry;
import com.brasatix.launcher.statemachine.Transition;
import com.brasatix.launcher.util.Logger;

/**
 * State under a ShakingState owner. Entered from an UninstallTouchState, it asks the adapter to
 * remove the touched item (the uninstall request) and dispatches tag 16.
 */
public final class UninstallAppState extends HierarchicalState {

	private ShakingState owner;
	
	public UninstallAppState(ShakingState owner, HierarchicalState superState, String name){
		super(superState, name);
		
		this.owner = owner;
	}
	
	@Override
	protected final void onEnter(Transition transition) {
		Logger.println(Log.DEBUG,"IPhoneStateUninstallApp", this + ".onEnter(" + transition + ")");
		if(transition instanceof UninstallTouchState){
			Element item = ((UninstallTouchState)transition).getTargetItem();
			owner.host.getAdapter().removeItem(item);
			
			// Only an UninstallTouchState entry dispatches; any other entry dispatches nothing.
			owner.host.stateMachine.dispatch(new TaggedEntry(this, 16));
		}
	}
	
	@Override
	protected final void onLeave(Transition transition) {
		Logger.println(Log.DEBUG,
				"IPhoneStateUninstallApp", 
				this + ".onLeave(" + transition + ")");
	}
}
