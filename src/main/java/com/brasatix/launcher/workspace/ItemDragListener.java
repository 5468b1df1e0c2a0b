/*
 * Callbacks for a dragged item's pick-up, moves, hovering, placing and removal, each given the
 * drag view. computeDropPoint turns a raw drop point for an item into the point to use.
 */
package com.brasatix.launcher.workspace;

import android.graphics.Point;

import com.lanveto.framework.view.BaseView;
import com.brasatix.launcher.core.model.Element;

public interface ItemDragListener {

	void onItemPickedUp(BaseView dragView);

	void onItemPlaced(BaseView dragView, Element item);
    
	void onItemMoved(BaseView dragView);

	void onItemRemoved(BaseView dragView);

	void onItemHovered(BaseView dragView);
	
	Point computeDropPoint(BaseView dragView, Element item, Point rawDropPoint);
    
}
