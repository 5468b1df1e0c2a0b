/*
 * A timed transition that fires on a click. A touch with action 1 records the element under the
 * point as the target, and a later touch with action 2 fires only when it lands on that same,
 * non-null element.
 */
package com.brasatix.launcher.workspace;

import android.util.Log;

import com.brasatix.launcher.statemachine.HierarchicalState;
import com.brasatix.launcher.statemachine.TouchEvent;
import com.brasatix.launcher.util.Logger;
import com.brasatix.launcher.core.model.Element;

public final class ClickTransition extends TimedState {
    private GLSquaredView launcher;
    private int clickedIndex = 0;

    public ClickTransition(GLSquaredView workspace,
                           HierarchicalState source, HierarchicalState target) {
        super(workspace, source, target,
                2);
        launcher = workspace;
        withTouchMask(3);
    }

    @Override
    public final boolean testTouch(TouchEvent e) {
        if (super.testTouch(e)) {
            final int px = e.getX();
            final int py = e.getY();
            // Records the element under the point as the target, possibly null; a later action-2
            // touch must match it.
            if (e.getAction() == 1) {
                Element item = findTarget(px, py);

                setTarget(item);
            } else if (e.getAction() == 2) {
                Element item = findTarget(px, py);
                if (item != null) {
                    // The element must equal the recorded target by identity, so pressing on one
                    // element and releasing on another does not fire.
                    if (getTargetItem() != null && getTargetItem() == item) {
                        setTarget(findTarget(px, py));
                        Logger.println(Log.DEBUG, "TransitionClickOnItem", "clicked on item index = "
                                + clickedIndex + " item " + getTargetItem());
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
