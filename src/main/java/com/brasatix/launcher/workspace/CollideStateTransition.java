/*
 * A timed transition that fires when a dragged, picked-up item is held over another item. The
 * first pointer event after entry moves phase from 0 to 1. A pointer that reaches a new item with
 * an icon index moves it to 2 and schedules a 200 ms press. An object event after that hold moves
 * it to 3 and fires. A rejected touch, a touch with action 2, or an accepted key with code 57
 * reset the phase to 0, and size() reports the last icon index.
 */
package com.brasatix.launcher.workspace;

import android.util.Log;

import com.brasatix.launcher.statemachine.HierarchicalState;
import com.brasatix.launcher.statemachine.KeyInputEvent;
import com.brasatix.launcher.statemachine.ObjectEvent;
import com.brasatix.launcher.statemachine.PointerEvent;
import com.brasatix.launcher.statemachine.TouchEvent;
import com.brasatix.launcher.util.Logger;
import com.brasatix.launcher.core.model.Element;

public final class CollideStateTransition extends TimedState implements Sized {
    private Element hoveredItem;
    private int phase = 0;
    /**
     * Icon index under the pointer for the current hover, -1 when there is none; size() returns
     * it.
     */
    private int pointItemIndex = -1;
    private int lastItemIndex = -1;
    private PickedUpState pickedHolder;

    public CollideStateTransition(PickedUpState state,
                                  HierarchicalState source, HierarchicalState target) {
        super(state.owner.host, source, target,
                15);
        pickedHolder = state;
        withTouchMask(2);
        addKeyCode(57);
        withKeyType(1);
        phase = 0;
    }

    @Override
    public final void onEnter() {
        phase = 0;
        hoveredItem = null;
        lastItemIndex = -1;
    }

    @Override
    public final boolean testObjectEvent(ObjectEvent de) {
        if (phase == 2) {
            // Holding 200 ms over a target fires, except when the picked item is last in the
            // current page's row and getTargetItem() is null.
            if (isLongPressed(de, 200)) {
                int index = pickedHolder.owner.host
                        .positionInRow(pickedHolder.pickedItem,
                                ((GLSquaredView) pickedHolder.owner.host).currentPage);
                // Example: with four items in the current page's row and the picked item at index
                // 3, the last one, a hold with no target does not fire and phase stays 2.
                if (index != -1
                        && index == pickedHolder.owner.host.getRow(
                        ((GLSquaredView) pickedHolder.owner.host).currentPage)
                        .count() - 1
                        && getTargetItem() == null) {
                    return false;
                }
                phase = 3;
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean testTouch(TouchEvent event) {
        if (!super.testTouch(event)) {
            phase = 0;
            return false;
        } else if (event.getAction() == 2) {
            phase = 0;
            return false;
        }
        return false;
    }

    @Override
    public final boolean testKey(KeyInputEvent event) {
        if (super.testKey(event)) {
            int code = event.getKeyCode();
            if (code != 57) {
                return true;
            } else {
                phase = 0;
                return false;
            }
        }
        return false;
    }

    @Override
    public final boolean testPointer(PointerEvent pe) {
        // The first pointer event after entry only arms tracking and is otherwise ignored.
        if (phase == 0) {
            phase = 1;
            return false;
        }

        if (phase != 1 && phase != 2) {
            return false;
        }

        final int px = pe.getX();
        final int py = pe.getY();

        // check receivability of render-item
        Element item = findTarget(px, py);
        Logger.println(Log.DEBUG, "TransitionCollideItem", "mPickedupItemData " + pickedHolder.pickedItem
                + " point item " + item);
        // Hovering over the picked item itself, or having no picked item, does not start a hold.
        if (pickedHolder.pickedItem == null || item == pickedHolder.pickedItem) {
            return false;
        }

        // A hold starts only when the hovered element changes, or on the first hover since entry;
        // staying on the same item keeps any hold already scheduled.
        if ((hoveredItem == null && lastItemIndex == -1) || hoveredItem != item) {
            setTarget(item);
            hoveredItem = item;

            pointItemIndex = iconIndexAt(px, py);
            lastItemIndex = pointItemIndex;
            if (pointItemIndex != -1) {
                phase = 2;
                markPressed();
                this.schedulePress(200);
                return false;
            }
        } else {
            return false;
        }

        // Reached when the new element has no icon index; phase falls back to 1, so
        // testObjectEvent ignores any earlier hold.
        phase = 1;
        return false;
    }

    @Override
    public final int size() {
        return pointItemIndex;
    }
}
