/*
 * Repeating tick for a TimedState. Each run dispatches an ObjectEvent for the owner and, while the
 * owner is dragging, posts owner.holdRunnable again 50 ms later.
 */
package com.brasatix.launcher.workspace;

import com.brasatix.launcher.statemachine.ObjectEvent;

final class TransitionTickRunnable implements Runnable{

	private TimedState owner;
	
	TransitionTickRunnable(TimedState owner){
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.host.stateMachine.dispatch(new ObjectEvent(owner));
		@SuppressWarnings("unused")
		long currentTime = System.currentTimeMillis();
		if(owner.dragging == true){
			owner.host.handler.postDelayed(owner.holdRunnable, 50);
		}
	}

}
