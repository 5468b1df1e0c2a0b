package com.lanveto.framework.view;

/**
 * Upward calls a BaseView makes for invalidation, child removal and focus clearing.
 */
public interface ViewParent {
    public abstract void removeChild(BaseView baseview);

    public abstract void invalidateChild(BaseView baseview, BaseView baseview1);

    public abstract boolean isLayoutRequested();

    public abstract void invalidate();

    public abstract void ensureFadingEdgeInfo();
}
