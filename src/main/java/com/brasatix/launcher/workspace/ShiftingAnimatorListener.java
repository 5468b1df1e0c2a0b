/*
 * Plays ShiftingState's queued scroll animations one after another. When one ends, the old set is
 * replaced by a fresh AnimatorSet with the shared listener, the finished request at the head of
 * mAnimations is dropped, and the next request's animator is started. With the queue empty, it
 * checks that scrollX sits on a page boundary and, if mIsLeaving is set, returns the state to
 * normal.
 */
package com.brasatix.launcher.workspace;

import android.util.Log;

import com.lanveto.framework.animator.AnimatorSet;
import com.lanveto.framework.animator.Animator;
import com.lanveto.framework.animator.AnimatorListener;
import com.brasatix.launcher.util.Logger;

final class ShiftingAnimatorListener implements AnimatorListener{

	private ShiftingState state;
	
	ShiftingAnimatorListener(ShiftingState state){
		this.state = state;
	}
	@Override
	public final void onAnimationCancel(Animator animation) {
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		state.mAnimator = new AnimatorSet();
		state.mAnimator.addListener(state.mAnimationListener);
		if(state.mAnimations.size() > 0){
			state.mAnimations.remove(0);
		}
		if(state.mAnimations.size() > 0){
			Logger.println(Log.DEBUG,
					"IPhoneStateShifting",
					"Start animator start = " + ((AnimationRequest)state.mAnimations.get(0)).startX
					+ " end = " + ((AnimationRequest)state.mAnimations.get(0)).endX);
			state.mAnimator.play(((AnimationRequest)state.mAnimations.get(0)).animator);
			state.mAnimator.start();
		}else{
			Logger.println(Log.DEBUG,
					"IPhoneStateShifting",
					"animation end, scrollx = " + state.mPagedView.getScrollX() + " mCurrentPage = " +state.mPagedView.getCurrentPage());
			// Example: a scrollX of 1440 with a page width of 720 leaves 0 and passes, while 1500
			// leaves 60 and is logged.
			if(state.mPagedView.getScrollX() % state.mPagedView.getPageWidth() != 0){
				Logger.println(Log.DEBUG,
					"IPhoneStateShifting",
					"animation end error!!!!");
			}
			// returnToNormal runs only if mIsLeaving was set.
			if(state.mIsLeaving){
				state.returnToNormal();
			}
		}
	}

	@Override
	public final void onAnimationStart() {
	}

}
