/*
 * DragController tells the drag source whether its drag ended in an accepted drop (true) or a
 * refused one (false).
 */
package com.brasatix.launcher.drag;

public interface DropCallback {
    void onDropCompleted(boolean success);
}
