/*
 * Timed transition built with 2 that fires when a press and its release land on the same item and
 * the release falls inside that icon's delete badge; it then makes the item its target. A press
 * records the cell under it, and the release must hit that same cell. findNearestIndex then picks,
 * from that cell and the next four, the one whose x is closest to the release.
 */
package com.brasatix.launcher.workspace;

import android.graphics.Point;
import android.graphics.Rect;

import com.lanveto.framework.view.BaseView;
import com.brasatix.launcher.statemachine.HierarchicalState;
import com.brasatix.launcher.statemachine.TouchEvent;
import com.brasatix.launcher.util.Logger;
import com.brasatix.launcher.core.model.Element;
import com.brasatix.launcher.core.model.IconView;

public final class UninstallTouchState extends TimedState {
    private GLSquaredView owner;
    private Rect hitRect = new Rect();
    private int uninstallIndex = 0;

    public UninstallTouchState(GLSquaredView paramGLIPhoneWorkspaceView,
	    HierarchicalState fromState, HierarchicalState dstState) {
	super(paramGLIPhoneWorkspaceView, fromState, dstState, 2);
	this.owner = paramGLIPhoneWorkspaceView;
	withTouchMask(3);
    }

    /**
     * Scans indices uninstallIndex to uninstallIndex + 4, stopping at the row's last item, and
     * returns the one whose page-relative cell x is nearest paramInt; ties keep the earlier one.
     * For example, pageWidth 480 on page 1 with cell x values 540 and 660 and touch x 170 gives
     * distances 110 and 10, so the second wins.
     */
    private int findNearestIndex(int paramInt) {
	int i = 0;
	Point p = owner.startPoint;
	int j = owner.currentPage * owner.pageWidth;
	int k = this.uninstallIndex;
	for (int m = this.uninstallIndex; m <= this.uninstallIndex + 4; m++) {
	    if (m > this.owner.getRow(owner.currentPage).count() - 1)
		break;
	    p = this.owner.cellPointAt(m, owner.currentPage, p);
	    if (m == this.uninstallIndex)
		i = Math.abs(p.x - paramInt - j);
	    else if (Math.abs(p.x - paramInt - j) < i) {
		i = Math.abs(p.x - paramInt - j);
		k = m;
	    }
	}
	return k;
    }

    @Override
    public final boolean testTouch(TouchEvent paramTouchEvent) {
	if (!super.testTouch(paramTouchEvent))
	    return false;
	int i = paramTouchEvent.getX();
	int j = paramTouchEvent.getY();
	// A press only records the cell and never fires.
	if (paramTouchEvent.getAction() == 1) {
	    uninstallIndex = cellIndexAt(i, j);
	    Logger.println(3, "TransitionClickOnItemRect",
		    "uninstall clicked on item index = " + this.uninstallIndex);
	    return false;
	}
	if (paramTouchEvent.getAction() == 2) {
	    int k = cellIndexAt(i, j);
	    // The release must land on the recorded cell, and that index must be below the current
	    // row's item count; otherwise nothing fires.
	    if ((k == -1) || (this.uninstallIndex == -1)
		    || (this.uninstallIndex != k))
		return false;
	    if (this.uninstallIndex >= this.owner
		    .getRow(owner.currentPage).count())
		return false;
	    this.uninstallIndex = findNearestIndex(i);
	    Logger.println(
		    3,
		    "TransitionClickOnItemRect",
		    "uninstall clicked up item index = "
			    + this.uninstallIndex + " item "
			    + this.owner.getItem(this.uninstallIndex,
				    owner.currentPage));
	}
	// Other actions that pass the base test reuse the index from the last press.
	Element item = owner.getItem(this.uninstallIndex,
		owner.currentPage);

	BaseView localBaseView = owner.getView(item);
	if (localBaseView == null) {
	    return false;
	}

	if ((localBaseView instanceof IconView) && (item.isSelectable())) {
	    IconView localIconView = (IconView) localBaseView;
	    // The icon's left is made page-relative by subtracting currentPage * pageWidth so it
	    // matches the touch x. The badge rect is then moved to the icon's corner before the
	    // containment test.
	    int x = localIconView.getLeft()
		    - owner.currentPage * owner.pageWidth;
	    int y = localIconView.getTop();

	    if ((localBaseView instanceof IconView)) {
		Rect tmpUninstallRect = IconView.getDeleteBadgeRect();
		// The offset is applied to hitRect, not to the rect getDeleteBadgeRect returned.
		this.hitRect.set(tmpUninstallRect);
		this.hitRect.offset(x, y);
		if ((this.hitRect.contains(i, j))) {
		    setTarget(item);
		    Logger.println(
			    3,
			    "TransitionClickOnItemRect",
			    "have clicked on uninstall area!!!");
		    return true;
		}
	    }

	    return false;
	}

	return false;
    }
}
