package com.lanveto.framework.view;

/**
 * Upward calls a BaseView makes for invalidation, bringing a child to the front and focus changes.
 */
public interface ViewParent {
    public abstract void bringChildToFront(BaseView child);

    public abstract void requestChildFocus(BaseView child, BaseView focused);

    public abstract boolean isLayoutRequested();

    public abstract void invalidate();

    public abstract void clearChildFocus();
}
