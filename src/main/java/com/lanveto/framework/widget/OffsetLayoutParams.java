package com.lanveto.framework.widget;

import com.lanveto.framework.view.ViewSize;

/**
 * Layout params for ColumnLayout that give each child a fixed offset instead of a flow position.
 */
public final class OffsetLayoutParams extends ViewSize {
    /**
     * Horizontal offset of the child inside its parent.
     */
    public int offsetX;

    /**
     * Vertical offset of the child inside its parent.
     */
    public int offsetY;
    
    /**
     * Creates a new set of layout parameters with the given offsets.
     *
     * @param offsetX Specifies the horizontal amount to offset the view
     *
     * @param offsetY Specifies the vertical amount to offset the view
     */
    public OffsetLayoutParams(int offsetX, int offsetY) {
        // Width and height are both fixed at -2. Only the offsets come from the arguments.
        super(-2, -2);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Copy constructor. The offsets of the new params start at zero.
     *
     * @param source The layout params to copy from.
     */
    public OffsetLayoutParams(ViewSize source) {
        super(source);
    }
}
