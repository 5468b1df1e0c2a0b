/*
 * Cleans up after a layout animation of owner.launcher. When it ends, children left with an empty
 * listener list get the GLSquaredView item listener back, and the state machine receives a
 * TaggedEntry tagged 16. The launcher's animator is then replaced by a fresh AnimatorSet. Start
 * only logs, and cancel does nothing.
 */
package com.brasatix.launcher.workspace;

import android.util.Log;

import java.util.ArrayList;

import com.lanveto.framework.animator.AnimatorSet;
import com.lanveto.framework.animator.Animator;
import com.lanveto.framework.animator.AnimatorListener;
import com.lanveto.framework.view.BaseView;
import com.brasatix.launcher.statemachine.TaggedEntry;
import com.brasatix.launcher.util.Logger;

final class LayoutAnimationListener implements AnimatorListener{
	
	private ViewLayoutListener owner;
	
	LayoutAnimationListener(ViewLayoutListener owner){
		this.owner = owner;
	}
	
	@Override
	public final void onAnimationCancel(Animator animation) {
		
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		int childCount = owner.launcher.getChildCount();
		for(int i = 0; i < childCount; i++) {
			BaseView child = owner.launcher.getChildView(i);
			ArrayList list = child.getListeners();
			// A null list is skipped and only a non-null empty one is refilled, so a child that
			// still has listeners gets no extra one.
			if(list != null && list.size() == 0) {
				child.addListener(((GLSquaredView)owner.launcher).itemListener); //we need to addListener back
			}
		}
	    owner.launcher.stateMachine.dispatch(new TaggedEntry(owner.launcher, 16));
		Logger.println(Log.DEBUG, "GLSquaredView", "onAnimationEnd time "+System.currentTimeMillis());
		((GLSquaredView)owner.launcher).animator = new AnimatorSet();

	}

	@Override
	public final void onAnimationStart() {
		Logger.println(Log.DEBUG, "GLSquaredView", "onAnimationStart time "+System.currentTimeMillis());
	}

}
