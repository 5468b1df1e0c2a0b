/*
 * Drag state for an item lifted from the shaking state's host. On a timed entry it takes the item
 * from the transition, starts the drag, hides the item's view and records where inside the view it
 * was pressed. Its child states PickedNormal and Transposition are linked by transitions built in
 * the constructor, and TranspositionState reads pickedItem and owner to reorder items. On leave it
 * restores the pressed look, may append a row, and clears the item and target index.
 */
package com.brasatix.launcher.workspace;

import com.lanveto.framework.view.BaseView;
import com.brasatix.launcher.AnalyticsReporter;
import com.brasatix.launcher.drag.DragController;
import com.brasatix.launcher.exception.PageFullException;
import com.brasatix.launcher.statemachine.HierarchicalState;
import com.brasatix.launcher.statemachine.TaggedTransition;
import com.brasatix.launcher.statemachine.Transition;
import com.brasatix.launcher.util.Logger;
import com.brasatix.launcher.core.model.Element;
import com.brasatix.launcher.core.model.IconView;

public final class PickedUpState extends HierarchicalState {
    private CollideItemTransition dragHandler;
    private int dragOffsetX;
    private int dragOffsetY;
    Element pickedItem;
    final ShakingState owner;
    private int targetIndex;

    public PickedUpState(
	    ShakingState paramIPhoneStateShaking, HierarchicalState paramHierarchicalState,
	    String paramString) {
	super(paramHierarchicalState, paramString);
	targetIndex = -1;
	pickedItem = null;
	dragOffsetX = 0;
	dragOffsetY = 0;
	dragHandler = null;
	this.owner = paramIPhoneStateShaking;

	final HierarchicalState pickedNormal = new HierarchicalState(
		this, "PickedNormal");
	final TranspositionState transposition = new TranspositionState(
		this, this, "Transposition");

	setInitialState(pickedNormal);

	// The host reaches pickedNormal through pickedUpStates[0].
	owner.host.pickedUpStates[0] = pickedNormal;

	// Transposition and PickedNormal are linked by this tagged transition on the host's tag 16,
	// and by the two collide transitions below. Tag 16 is the one
	// TranspositionState.transposeToIndex posts when the current page is full.
	TaggedTransition localTaggedTransition = new TaggedTransition(
		transposition, pickedNormal);
	localTaggedTransition.addEntry(owner.host, 16);
	new CollideStateTransition(this, pickedNormal, transposition);
	dragHandler = new CollideItemTransition(this, pickedNormal,
		transposition);
    }

    public final void cancelDrag() {
	dragHandler.prepareCollide();
    }

    public final Element getPickedItem() {
	return pickedItem;
    }

    public final int getTargetIndex() {
	return targetIndex;
    }

    @Override
    protected final void onEnter(Transition paramTransition) {
	// A timed entry starts a new drag. A signal entry only adopts the item it carries and leaves
	// targetIndex and the drag untouched. Any other entry keeps pickedItem as it was, which is
	// null initially and after onLeave.
	if (!(paramTransition instanceof TimedState)) {
	    if ((paramTransition instanceof IPhoneSignalTransitionState)) {
		Logger.println(3, "IPhoneStatePickedup",
			"enter pickedup state by transition "
				+ paramTransition);
		pickedItem = ((IPhoneSignalTransitionState) paramTransition)
			.getItem();
	    } else {
		AnalyticsReporter.logErrorMessage("IPhoneStatePicked:onEnter",
			"mPickedupItem is null");
	    }

	} else {
	    TimedState localTimedState = (TimedState) paramTransition;
	    pickedItem = localTimedState.getTargetItem();
	    targetIndex = owner.host.positionInRow(this.pickedItem,
		    ((GLSquaredView) owner.host).currentPage);
	    Logger.println(3, "IPhoneStatePickedup", "startDrag...."
		    + this.pickedItem);

	    ((GLSquaredView) owner.host).dragController.startDrag(
		    owner.host.getView(pickedItem), owner.host,
		    pickedItem, DragController.defaultMode);

	    BaseView localBaseView = owner.host.getView(pickedItem);

	    // The pressed look is refreshed with false here and with true in onLeave, only for
	    // hosts whose icons use the dark mask.
	    if (owner.host.usesDarkMask())
		((IconView) localBaseView).refreshAfterPressChange(false);
	    localBaseView.setVisibility(4);
	    // The grab offset is the press point relative to the view's corner. A press at x 150 on a
	    // view whose left is 120 gives 30.
	    dragOffsetX = (localTimedState.getPressX() - localBaseView
		    .getLeft());
	    dragOffsetY = (localTimedState.getPressY() - localBaseView
		    .getTop());
	}

	if (pickedItem == null) {
	    AnalyticsReporter.logErrorMessage("IPhoneStatePicked:onEnter",
		    "mPickedItemData is null");
	}
	Logger.println(3, "IPhoneStatePickedup", this + ".onEnter("
		+ paramTransition + ")");
    }

    @Override
    protected final void onLeave(Transition paramTransition) {
	Logger.println(3, "IPhoneStatePickedup", this + ".onLeave("
		+ paramTransition + ")");
	BaseView localBaseView = owner.host.getView(pickedItem);
	// The null check covers getView finding no view for the item.
	if (localBaseView != null) {
	    if (owner.host.usesDarkMask()) {
		((IconView) localBaseView)
			.refreshAfterPressChange(true);
	    }
	}
	// When the current page is the host's last row, a new row is appended. A PageFullException is
	// only printed, so leaving the state always completes.
	if ((owner.host instanceof PagedLayout)) {
	    if (((GLSquaredView) owner.host).currentPage == owner.host.getRowCount() - 1) {
		try {
		    owner.host.appendRow();
		} catch (PageFullException e) {
		    e.printStackTrace();
		}
	    }
	}
	// Cleared so that getPickedItem and getTargetIndex report null and -1 between drags.
	pickedItem = null;
	targetIndex = -1;
    }
}
