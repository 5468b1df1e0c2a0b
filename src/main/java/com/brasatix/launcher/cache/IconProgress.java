/*
 * Immutable value object for one step of the icon update. All four fields are set once in the
 * constructor. For example, the third of five pending apps gives index 2 and total 5.
 */
package com.brasatix.launcher.cache;

import android.graphics.Bitmap;

/**
 * One progress step of the icon update: the item, its new bitmap (null before the download or when
 * none came), the number of pending apps and the item's zero-based index among them.
 */
final class IconProgress {

    final LauncherItem item;
    final Bitmap bitmap;
    final int total;
    final int index;

    IconProgress(LauncherItem item, Bitmap bitmap, int total, int index) {
        this.item = item;
        this.bitmap = bitmap;
        this.total = total;
        this.index = index;
    }
}
