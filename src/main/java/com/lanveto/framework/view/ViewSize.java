/*
 * A mutable width and height pair used as view layout params; the copy constructor takes both
 * values from another instance.
 */
package com.lanveto.framework.view;

public class ViewSize {
    public int height;
    public int width;

    public ViewSize() {
    }

    public ViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public ViewSize(ViewSize source) {
        this.width = source.width;
        this.height = source.height;
    }
}
