/*
 * Press timeout for a TimedState. Each run dispatches an ObjectEvent for the owner and posts
 * pendingRunnable again for whatever is left of the delay since pressTime.
 */
package com.brasatix.launcher.workspace;

import com.brasatix.launcher.statemachine.ObjectEvent;

final class TransitionTimeoutRunnable implements Runnable{

	private TimedState owner;
	
	TransitionTimeoutRunnable(TimedState owner){
		this.owner = owner;
	}
	@Override
	public final void run() {
		owner.host.stateMachine.dispatch(new ObjectEvent(owner));
		long currentTime = System.currentTimeMillis();
		// A pressTime of 0 stops the reposting. With a delay of 100 and a press 40 ms ago, it runs
		// again in 60 ms.
		if(owner.pressTime != 0 && (currentTime - owner.pressTime) <= owner.delay){
			owner.host.handler.postDelayed(owner.pendingRunnable, owner.delay - (currentTime - owner.pressTime));
		}
	}
}
