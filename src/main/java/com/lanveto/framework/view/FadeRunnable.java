/*
 * Carries scroll offsets, a fading-edge length and a target widget as public fields, plus an
 * Interpolator and alpha arrays starting at 255 and ending at 0.
 */
package com.lanveto.framework.view;

import android.graphics.Interpolator;

import com.lanveto.framework.widget.FrameworkWidget;

final class FadeRunnable implements Runnable {
    public int scrollX;
    public int scrollY;
    public int fadingEdgeLength;
    public FrameworkWidget target;
    private Interpolator interpolator = new Interpolator(1, 2);
    private final float[] startAlpha = {255.0f};
    private final float[] endAlpha = {0.0f};
    private int elapsed = 0;

    public FadeRunnable() {
    }

    @Override
    public final void run() {
    }
}
