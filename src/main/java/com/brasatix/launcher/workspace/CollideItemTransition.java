/*
 * A timed transition for a picked-up item that fires on an accepted key event with code 57. It
 * fires only after prepareCollide has armed it and an item index is known. Pointer moves record
 * the icon index under the pointer, and size() hands that index to Sized callers.
 */
package com.brasatix.launcher.workspace;

import android.util.Log;

import com.brasatix.launcher.statemachine.HierarchicalState;
import com.brasatix.launcher.statemachine.KeyInputEvent;
import com.brasatix.launcher.statemachine.PointerEvent;
import com.brasatix.launcher.util.Logger;

public final class CollideItemTransition extends TimedState implements Sized {
    private PickedUpState itemRef;
    private boolean collideActive = false;
    /**
     * -1 means no index is known; testPointer or prepareCollide sets it, and onEnter does not
     * reset it.
     */
    private int itemIndex = -1;

    public CollideItemTransition(PickedUpState state, HierarchicalState source,
                                 HierarchicalState target) {
        super(state.owner.host, source, target, 5);
        itemRef = state;
        addKeyCode(57);
        withKeyType(1);
    }

    @Override
    public final void onEnter() {
        // Each entry disarms the transition, so prepareCollide must run again before a key can
        // fire it.
        collideActive = false;
    }

    @Override
    public final boolean testKey(KeyInputEvent event) {
        if (super.testKey(event)) {
            int code = event.getKeyCode();
            if (code != 57) {
                return false;
            }
            if (!collideActive || itemIndex == -1) {
                Logger.println(Log.DEBUG, "TransitionCollideItem", "getItemData is null, turning status " + collideActive);
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean testPointer(PointerEvent pe) {
        final int px = pe.getX();
        final int py = pe.getY();

        // check receivability of render-item
        int index = iconIndexAt(px, py);
        // A pointer over no icon keeps the previous index rather than clearing it.
        if (index != -1) {
            itemIndex = index;
        } else {
            Logger.println(Log.DEBUG, "TransitionCollideItem", "move itemdata is null");
        }

        // Pointer input never fires this transition; it only updates the index.
        return false;
    }

    public final void prepareCollide() {
        collideActive = true;
        // When no pointer move has supplied an index, falls back to the picked item's position
        // within its own row.
        if (itemIndex == -1) {
            int row = itemRef.owner.host.rowIndexOf(itemRef.pickedItem);
            itemIndex = itemRef.owner.host.positionInRow(
                    itemRef.pickedItem, row);
        }
    }

    @Override
    public final int size() {
        return itemIndex;
    }
}
