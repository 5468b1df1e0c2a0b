/*
 * Finishes a drop when entered through an IPhoneSignalTransitionState. A pending item held by the
 * host is first put back on the grid. Then, if the carried item sits in the host's current page,
 * its view is shown and animated by the owning ShakingState. Whatever the entering transition,
 * onEnter ends by dispatching a TaggedEntry tagged 20 from the host.
 */
package com.brasatix.launcher.workspace;

import android.util.Log;
import android.view.View;

import com.lanveto.framework.view.BaseView;
import com.brasatix.launcher.AnalyticsReporter;
import com.brasatix.launcher.core.model.Element;
import com.brasatix.launcher.statemachine.HierarchicalState;
import com.brasatix.launcher.statemachine.TaggedEntry;
import com.brasatix.launcher.statemachine.Transition;
import com.brasatix.launcher.util.Logger;

public final class IPhoneStatePuttingDownState extends HierarchicalState {

	private ShakingState owner;
	
	public IPhoneStatePuttingDownState(ShakingState owner, HierarchicalState superState, String name){
		super(superState, name);
		
		this.owner = owner;
	}
	
	@Override
	protected final void onEnter(Transition transition) {
		Logger.println(Log.DEBUG, "IPhoneStatePuttingDown", 
				this + ".onEnter(" + transition + ")");
		// Receive the item here.
		if(transition instanceof IPhoneSignalTransitionState){
			// The host type only changes the log text.
			if(owner.host instanceof PagedGridView){
				Logger.println(Log.DEBUG,
						"IPhoneStatePuttingDown", 
						"IOSLikeToolBarLayout " + owner.host);
			}else{
				Logger.println(Log.DEBUG,
						"IPhoneStatePuttingDown", 
						"DesktopLayout " + owner.host);
			}
			
			//put the pending item to the current page.
			if(owner.host.pendingItem != null) {
				// During an active drag the pending item goes through insertAndShift with
				// currentPage + 1. Otherwise it is added to the current page and its view's
				// listeners are cleared. LayoutAnimationListener gives children with an empty
				// listener list the item listener back when the layout animation ends.
				if(GLSquaredView.dragActive) {
					GLSquaredView.insertAndShift(owner.host, owner.host.pendingItem, owner.host.currentPage + 1);
				} else {
					owner.host.addItem(owner.host.currentPage, owner.host.pendingItem);
					BaseView pick = owner.host.getView(owner.host.pendingItem);
					pick.clearListeners();
				}
				owner.host.getView(owner.host.pendingItem).setVisibility(View.VISIBLE);
				Logger.println(Log.DEBUG,
						"IPhoneStatePuttingDown", 
						"mCurrentLeaveoutItem is " + owner.host.pendingItem);
				GLSquaredView.clearPendingItem(owner.host);
			}
			
			Element item = ((IPhoneSignalTransitionState)transition).getItem();
			int itemPosition = owner.host.positionInRow(item, owner.host.currentPage);
			// A result of -1 means the item is not in the current page, so nothing is shown and no
			// error is reported.
			if(itemPosition != -1){
				BaseView dragView = owner.host.getView(item);
				if(dragView != null){
					dragView.setVisibility(View.VISIBLE);
					owner.animateView(dragView);
					owner.host.dragIndex = -1;
					
					Logger.println(Log.DEBUG,
							"IPhoneStatePuttingDown", 
							"receive item " + item + " success! " + owner.host);
				}
				else{
					if(owner.host.positionInRow(item, owner.host.currentPage) != -1){
						Logger.println(Log.DEBUG,
								"IPhoneStatePuttingDown", 
								"error:item " + item + " is in " + owner.host);
					}else{
						Logger.println(Log.DEBUG,
								"IPhoneStatePuttingDown", 
								"error:item " + item + " is not in " + owner.host);
					}
					if(owner.host instanceof PagedGridView){
						Logger.println(Log.DEBUG,
								"IPhoneStatePuttingDown", 
								"error:IOSLikeToolBarLayout, " + owner.host);
					}else{
						Logger.println(Log.DEBUG,
								"IPhoneStatePuttingDown", 
								"error:DesktopLayout, " + owner.host);
					}
					
					// A missing view is only logged and reported, and the item stays unshown.
					AnalyticsReporter.logErrorMessage("IPhoneStatePuttingDown:onEnter", "mPickedupView is null");
				}
				
				Logger.println(Log.DEBUG,
						"IPhoneStatePuttingDown", 
						"recevie item " + item +" this " + this);
			}
		}
		owner.host.stateMachine.dispatch(new TaggedEntry(owner.host, 20));
	}
	
	@Override
	protected final void onLeave(Transition transition) {
		Logger.println(Log.DEBUG, "IPhoneStatePuttingDown", 
				this + ".onLeave(" + transition + ")");
	}
	
}
