/*
 * Detects a long press on a grid item through a status with three values. Status 0 is idle; 1 is
 * armed after a press on an icon outside its delete badge; 2 is set once the ObjectEvent check
 * finds an item under the press point. The touch and pointer tests always return false and only
 * arm or disarm, so the ObjectEvent test is the only one that can fire the transition. Entering
 * resets the status to idle.
 */
package com.brasatix.launcher.workspace;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.brasatix.launcher.core.model.Element;
import com.brasatix.launcher.core.model.IconView;
import com.brasatix.launcher.statemachine.HierarchicalState;
import com.brasatix.launcher.statemachine.ObjectEvent;
import com.brasatix.launcher.statemachine.PointerEvent;
import com.brasatix.launcher.statemachine.TouchEvent;
import com.brasatix.launcher.util.Logger;
import com.lanveto.framework.view.BaseView;

public final class PressedDownTransition extends TimedState {
	private Rect hitRect = new Rect();

	private GLSquaredView owner;
	
	private int status = 0;
	
	public PressedDownTransition(GLSquaredView owner, HierarchicalState target,
            HierarchicalState source) {
		super(owner, target, source, 14);
		
		this.owner = owner;
		withTouchMask(1);
	}
	
	@Override
	public final void onEnter() {
		Logger.println(Log.DEBUG, "TransitionPresseddownOnItem", "reset to INITIAL.");
		status = 0;
	}
	
	@Override
	public final boolean testObjectEvent(ObjectEvent event){
		Logger.println(Log.DEBUG, "TransitionPresseddownOnItem", "mStatus "
				+ status + " testTimer currentTime "
				+ System.currentTimeMillis());
		if (status == 1) {
			// A hold that is too short keeps waiting. After the hold, true is returned even when
			// no item lies under the press point, and then no target is set.
			if (!isLongPressed(event, 100)) {
				return false;
			}

			Element item = findTarget(getPressX(), getPressY());
			
			if (item != null) {
				status = 2;
				setTarget(item);
				Logger.println(Log.DEBUG, "TransitionPresseddownOnItem",
						"trans " + this + " timeout success! pressed item "
								+ item);
			}
			return true;
		} else {
			return false;
		}
	}

	// wait for picking up the item.
	@Override
	public final boolean testTouch(TouchEvent event) {
		if (!super.testTouch(event)) {
			Logger.println(Log.DEBUG, "TransitionPresseddownOnItem",
					"testTouch to INITIAL, event is " + event.getAction());
			status = 0;
		} else {
			final int x = event.getX();
			final int y = event.getY();

			// Arming only happens from idle and on a press: TouchEvent action 1 is a press.
			if (status == 0 && event.getAction() == 1) {
				Element item = findTarget(x, y);
				if (item != null) {
					BaseView touchView = owner.getView(item);
					int offsetX = touchView.getLeft();
					// Converts the view's left edge into the current page: a left of 1500 on page
					// 2 with pageWidth 720 gives 60.
					offsetX -= owner.currentPage * owner.pageWidth;
					int offsetY = touchView.getTop();
					// Items whose view is not an IconView are never armed.
					if (touchView instanceof IconView) {
						Rect fade = IconView.getDeleteBadgeRect();
						hitRect.set(fade);
						hitRect.offset(offsetX, offsetY);
						// The badge rect is moved to the icon's position before the hit test, so a
						// press on the badge leaves the status idle.
						if (hitRect.contains(x, y)) {
							Logger.println(
									Log.DEBUG,
									"TransitionPresseddownOnItem",
									"===== touch pressed on uninstall area =======");
							status = 0;
						} else {
							setPressX(event.getX());
							setPressY(event.getY());
							markPressed();
							// The press point, press mark and a 100 ms timer are set before
							// arming, so the ObjectEvent check has a point to look up.
							schedulePress(100);

							Point p = new Point(event.getX(), event.getY());
							Logger.println(Log.DEBUG,
									"TransitionPresseddownOnItem",
									"trans " + this + "clicked on item " + item);
							Logger.println(Log.VERBOSE,
									"TransitionPresseddownOnItem",
									"touch pressed currentTime "
											+ System.currentTimeMillis()
											+ "(x, y) " + p);
							status = 1;
						}
					}
				}else{
					Logger.println(
							Log.DEBUG,
							"TransitionPresseddownOnItem",
							"===== touch pressed on null item =======");
					status = 0;
				}
			}
		}

		return false;
	}

	@Override
	public final boolean testPointer(PointerEvent event) {
		final int x = event.getX();
		final int y = event.getY();
		Logger.println(Log.DEBUG, "TransitionPresseddownOnItem",
				"TransitionPresseddownOnItem pressed x = " + getPressX() + " y = "
						+ getPressY());
		Logger.println(Log.DEBUG, "TransitionPresseddownOnItem",
				"currentTime " + System.currentTimeMillis() + " mStatus " + status);
		// Moving more than 15 on either axis disarms. Pressed at (100, 200), a move to (110, 216)
		// fails on y.
		if (Math.abs(x - getPressX()) <= 15
				&& Math.abs(y - getPressY()) <= 15) {
			Logger.println(Log.DEBUG, "TransitionPresseddownOnItem",
					"moved in Range point x = " + x + " y = " + y);
		} else {
			status = 0;
			Logger.println(Log.DEBUG, "TransitionPresseddownOnItem",
					"moved out of Range point x = " + x + " y = " + y);
		}
		return false;
	}

}
