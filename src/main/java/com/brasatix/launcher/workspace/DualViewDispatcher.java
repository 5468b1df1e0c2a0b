/*
 * Relays drag events between the panel's workspace and toolbar. Each callback forwards to
 * whichever of the two is not the view that reported the event, so the other side can change its
 * state or drop its copy of the item. A view that is neither gets both calls, workspace first.
 */
package com.brasatix.launcher.workspace;

import android.graphics.Point;

import com.lanveto.framework.view.BaseView;
import com.brasatix.launcher.core.model.Element;

final class DualViewDispatcher
	implements ItemDragListener {
    private LauncherPanel owner;

    DualViewDispatcher(LauncherPanel in) {
	owner = in;
    }

    /**
     * A source other than the workspace gets the workspace's point first. The toolbar is then
     * asked only if the point is non-null and neither coordinate is -1, and its answer replaces
     * the workspace's. For example, a (-1, -1) from the workspace is returned unchanged.
     */
    @Override
    public final Point computeDropPoint(BaseView view, Element in,
	    Point newPoint) {
	if (owner.getWorkspace() != view) {
	    newPoint = owner.getWorkspace().itemPoint(in,
		    newPoint);
	}

	if (owner.getToolbar() != view && newPoint != null
		&& newPoint.x != -1 && newPoint.y != -1) {
	    newPoint = owner.getToolbar()
		    .itemPoint(in, newPoint);
	}

	return newPoint;
    }

    @Override
    public final void onItemPickedUp(BaseView view) {
	if (owner.getWorkspace() != view) {
	    owner.getWorkspace().requestNormalState();
	}
	if (owner.getToolbar() != view) {
	    owner.getToolbar().requestNormalState();
	}
    }

    @Override
    public final void onItemPlaced(BaseView view, Element in) {
	if (owner.getWorkspace() != view) {
	    owner.getWorkspace().removeItemFromPages(in);
	}

	if (owner.getToolbar() != view) {
	    owner.getToolbar().removeItemFromPages(in);
	}
    }

    @Override
    public final void onItemMoved(BaseView view) {
	if (owner.getWorkspace() != view) {
	    owner.getWorkspace().requestAppState();
	}

	if (owner.getToolbar() != view) {
	    owner.getToolbar().requestAppState();
	}
    }

    @Override
    public final void onItemRemoved(BaseView view) {
	if (owner.getWorkspace() != view) {
	    owner.getWorkspace().requestShakingState();
	}
	if (owner.getToolbar() != view) {
	    owner.getToolbar().requestShakingState();
	}
    }

    @Override
    public final void onItemHovered(BaseView view) {
	if (owner.getWorkspace() != view) {
	    owner.getWorkspace().requestExitState();
	}

	if (owner.getToolbar() != view) {
	    owner.getToolbar().requestExitState();
	}
    }
}
