/*
 * Area that DragController hit-tests during a drag. It supplies window location, left/top and
 * bounds for the test, receives enter, over and exit as the pointer moves, and accepts or refuses
 * drops.
 */
package com.brasatix.launcher.drag;

import android.graphics.Point;
import android.graphics.Rect;

public interface DropTarget {
    public abstract void getLocationInWindow(int[] location);
    public abstract int getTop();
    public abstract int getLeft();
    void onDrop(DropCallback dropCallback, Object dragInfo);
    /**
     * Returns null to refuse. Otherwise it returns a landing point relative to the target's window
     * location; x and y arrive target-relative.
     */
    Point getDropPoint(DropCallback dropCallback, int x, int y, Object dragInfo);
    void onDragEnter(DropCallback dropCallback, Object dragInfo);
    void onDragOver(DropCallback dropCallback, int x, int y);
    void onDragExit(DropCallback dropCallback);
    void getBounds(Rect outRect);
}
