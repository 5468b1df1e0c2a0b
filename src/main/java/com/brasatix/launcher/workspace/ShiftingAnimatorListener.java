package com.brasatix.launcher.workspace;

import android.util.Log;

import com.lanveto.framework.animator.Animation;
import com.lanveto.framework.animator.Animator;
import com.lanveto.framework.animator.AnimatorListener;
import com.brasatix.launcher.util.Logger;

/**
 * Plays state.animations one after another. Each end removes the finished request and starts the
 * next.
 */
final class ShiftingAnimatorListener implements AnimatorListener{

	private ShiftingState state;
	
	ShiftingAnimatorListener(ShiftingState state){
		this.state = state;
	}
	@Override
	public final void onAnimationCancel() {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Every request gets a fresh animator, and the listener must be added to it again.
		state.animator = new Animator();
		state.animator.addListener(state.animationListener);
		if(state.animations.size() > 0){
			// Index 0 is always the request that just finished.
			state.animations.remove(0);
		}
		if(state.animations.size() > 0){
			Logger.println(Log.DEBUG,
					"IPhoneStateShifting",
					"Start animator start = " + ((AnimationRequest)state.animations.get(0)).targetX
					+ " end = " + ((AnimationRequest)state.animations.get(0)).targetY);
			state.animator.setAnimation(state.animations.get(0).animator);
			state.animator.start();
		}else{
			Logger.println(Log.DEBUG,
					"IPhoneStateShifting",
					"animation end, scrollx = " + state.pagedView.getScrollX() + " mCurrentPage = " +state.pagedView.getCurrentPage());
			// When the queue drains the scroll should sit on a page boundary; any offset is only
			// logged.
			if(state.pagedView.getScrollX() % state.pagedView.getPageWidth() != 0){
				Logger.println(Log.DEBUG,
					"IPhoneStateShifting",
					"animation end error!!!!");
			}
			// returnToNormal runs only if isLeaving was set.
			if(state.isLeaving){
				state.returnToNormal();
			}
		}
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

}
