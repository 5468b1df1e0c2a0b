/*
 * Callback that CachedTextView invokes each time its requestLayout runs.
 */
package com.lanveto.framework.util;

public interface TextLayoutListener {
    void onLayoutRequested();
}
