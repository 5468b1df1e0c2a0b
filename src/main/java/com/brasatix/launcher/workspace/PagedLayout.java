/*
 * Shows the pages of the workspace side by side on GLSquaredView and keeps a PageDotsView's page
 * count and current page in step. The constructor adds drag-start transitions and two long-press
 * edge gestures to the inherited states; onMeasure2 sizes the edge strips; handleTransition turns
 * one page when an edge gesture fires, appending a page at the right edge if needed. scrollToNext
 * and scrollToPrevious animate a one-page scroll of their own, and several methods require
 * setPageSplitter to have been called.
 */
package com.brasatix.launcher.workspace;

import android.content.Context;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;

import com.lanveto.framework.animator.Animator;
import com.lanveto.framework.animator.AnimatorSet;
import com.lanveto.framework.animator.ObjectAnimator;
import com.brasatix.launcher.AnalyticsReporter;
import com.brasatix.launcher.IconDimens;
import com.brasatix.launcher.exception.PageFullException;
import com.brasatix.launcher.statemachine.InputEventTransition;
import com.brasatix.launcher.statemachine.Transition;
import com.brasatix.launcher.core.model.Page;

public final class PagedLayout
	extends GLSquaredView
	implements ViewportCallback
{
	private PageDotsView pageSplitter;

	static int instanceCount = 0;

	/**
	 * Caps edge turns to the right: they stop once the current page is 10, so edge appends never
	 * take the count past 11.
	 */
	private final int maxPages = 11;

	private float startX = 0.0F;

	private float startY = 0.0F;

	/**
	 * Only right and bottom are set, in onMeasure2, so left stays 0. handleTransition relies on
	 * this to tell the left strip from the right one, whose left is positive.
	 */
	private Rect leftEdgeRect = new Rect();

	private Rect rightEdgeRect = new Rect();

	/**
	 * Shared by both edges; while it runs, further edge turns are refused.
	 */
	AnimatorSet edgeTurnAnimator = new AnimatorSet();

	private LongPressState rightEdgeGesture;

	private LongPressState leftEdgeGesture;

	public PagedLayout(Context context) {
super(context, 4, (byte) 0);
ShiftingState shiftingState = new ShiftingState(this, states[0], states[1], "shifttingState");
((InputEventTransition) new DragStartState(this, states[1], shiftingState)).withTouchMask(1);
ShiftingState shakingShiftingState = new ShiftingState(this, states[3], shakingStates[0], "shakingShifttingState");
((InputEventTransition) new DragStartState(this, shakingStates[0], shakingShiftingState)).withTouchMask(1);

// Both edge gestures start from pickedUpStates[0] and differ only in their bounds rectangle, which
// handleTransition uses to tell them apart.
this.leftEdgeGesture = new LongPressState(this, pickedUpStates[0]);
this.leftEdgeGesture.withTouchMask(2);
this.leftEdgeGesture.setBounds(this.leftEdgeRect);
this.leftEdgeGesture.setListener(new DropListener(this));
this.rightEdgeGesture = new LongPressState(this, pickedUpStates[0]);
this.rightEdgeGesture.withTouchMask(2);
this.rightEdgeGesture.setBounds(this.rightEdgeRect);
this.rightEdgeGesture.setListener(new PickedUpListener(this));
clearSizeFlags();
}

// Lets the edge gesture listeners trigger page turning.
static boolean dispatchEdgeTransition(PagedLayout layout, Transition transition) {
	return layout.handleTransition(transition);
}

@Override
public final AnimatorSet addEntryAnimation() {
// Requires setPageSplitter to have supplied the dots; otherwise this call fails on null.
this.pageSplitter.showAnimated();
return super.addEntryAnimation();
}

/**
 * Handles only LongPressState transitions. The left strip turns back one page unless the view is
 * on page 0, and the right strip turns forward. distance is plus or minus one page width, so the
 * current page moves by exactly one. With a page width of 720 on page 2, a left-edge turn sets
 * page 1 and animates ScrollX from its current value down by 720. Returns true only when an
 * animation starts.
 */
private boolean handleTransition(Transition transition) {
	if ((transition instanceof LongPressState)) {
		LongPressState edgeGesture = (LongPressState)transition;
		Rect bounds = edgeGesture.getBounds();
		int turn = 0;
		int distance = 0;
		if ((bounds.left == 0) && (getCurrentPage() > 0)) {
			distance = -getPageWidth();
			turn = 1;
		} else if ((bounds.left > 0) && (getCurrentPage() < -1 + maxPages)) {
			// A page is appended only when the current page is the last one and holds more than
			// one item, and never beyond maxPages.
			if ((getCurrentPage() >= -1 + getRowCount()) && (getRow(getCurrentPage()).count() > 1)) {
				try {
					appendRow();
				} catch (Exception e) {
					// appendRow() may throw PageFullException without declaring it; that case is ignored
					if (!(e instanceof PageFullException)) {
						throw e;
					}
				}
			}

			// Checked again because appendRow() may have been refused as full, which leaves no page
			// to the right.
			if (getCurrentPage() < -1 + getRowCount()) {
				distance = getPageWidth();
				turn = 1;
			}
		}

		if (turn != 0) {
			// Edge turns share one animator, so only one runs at a time. A request made while it
			// runs is logged and dropped, and the current page changes only with a turn that starts.
			if (!edgeTurnAnimator.isRunning()) {
				setCurrentPage(getCurrentPage() + distance / getPageWidth());
				ObjectAnimator scrollX = ObjectAnimator.ofInt(this, "ScrollX", new int[] { getScrollX(), distance + getScrollX() });
				edgeTurnAnimator.setDuration(IconDimens.sizeHuge);
				edgeTurnAnimator.playTogether(new Animator[] { scrollX });
				// A factor of 1.0 gives the plain t squared ease-in, so the scroll speeds up
				// towards the new page.
				edgeTurnAnimator.setInterpolator(new AccelerateInterpolator(1.0F));
				edgeTurnAnimator.addListener(new ScrollAnimListener(this, edgeGesture));
				edgeTurnAnimator.start();
				return true;
			} else {
				AnalyticsReporter.logErrorMessage("PageTurning", "the prev pageturning animation is running now, please wait....");
			}
		}
	}
	return false;
}

@Override
protected final void clearEdgeLongPresses() {
// Cancels any pending long press on both edge strips.
if (this.rightEdgeGesture != null) {
this.rightEdgeGesture.clearPending();
}

if (this.leftEdgeGesture != null)
this.leftEdgeGesture.clearPending();
}

@Override
protected final void onMeasure2(int widthMeasureSpec, int heightMeasureSpec) {
super.onMeasure2(widthMeasureSpec, heightMeasureSpec);
// The strips are a ninth of the page width and the full page height. At 720 wide, they span 0 to
// 80 and 640 to 720.
int edgeWidth = getPageWidth() / 9;
this.leftEdgeRect.bottom = getPageHeight();
this.leftEdgeRect.right = edgeWidth;
this.rightEdgeRect.bottom = getPageHeight();
this.rightEdgeRect.right = getPageWidth();
this.rightEdgeRect.left = (getPageWidth() - edgeWidth);
}

@Override
protected final void onRowRemoved(Page page) {
// Updates the dot count before the parent processes the removal.
if (this.pageSplitter != null) {
this.pageSplitter.setPageCount(getRowCount());
}

super.onRowRemoved(page);
}

public final void setPageSplitter(PageDotsView pageDots) {
this.pageSplitter = pageDots;
// Registers this layout with the dots through its ViewportCallback methods.
if (this.pageSplitter != null)
this.pageSplitter.setListener(this);
}

@Override
protected final void onRowAdded(int index) {
// Without dots this throws, and the parent's onRowAdded is not reached.
if (this.pageSplitter != null) {
this.pageSplitter.setPageCount(getRowCount());
super.onRowAdded(index);
} else {
throw new RuntimeException("mPageSplit is null.");
}
}

@Override
protected final void animateItemsOut() {
this.pageSplitter.hide();
super.animateItemsOut();
}

@Override
protected final void animateItemsBack() {
this.pageSplitter.show();
super.animateItemsBack();
}

/**
 * A positive direction scrolls back by one page width and a negative one forward, and nothing
 * moves at the first or last page. Unlike handleTransition, this does not change the current page
 * and uses a new AnimatorSet each call. Only the direction is passed to PageStepAnimListener.
 */
private void scrollByPage(int direction){
	int distance = 0;
	if (direction > 0) {
		if (getCurrentPage() > 0) {
			distance = -getPageWidth();
		}
	} else if (direction < 0) {
		if (getCurrentPage() < getRowCount() - 1) {
			distance = getPageWidth();
		}
	}
	if (distance != 0) {
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator scrollX = ObjectAnimator.ofInt(this, "ScrollX",
				new int[] { getScrollX(),
						distance + getScrollX() });
		animatorSet.setDuration(IconDimens.sizeHuge);
		animatorSet.playTogether(new Animator[] { scrollX });
		animatorSet.setInterpolator(new AccelerateInterpolator(1.0F));
		animatorSet.start();
		animatorSet.addListener(new PageStepAnimListener(this, direction));
	}
}



@Override
public final void scrollToNext() {
	// Next means direction -1, which scrolls forward in scrollByPage.
	scrollByPage(-1);
}

@Override
public final void scrollToPrevious() {
	scrollByPage(1);
}

@Override
public final void setCurrentPage(int page) {
// Mirrors the new page onto the dots when they are present.
super.setCurrentPage(page);
if (this.pageSplitter != null)
this.pageSplitter.setCurrentPage(page);
}
}
