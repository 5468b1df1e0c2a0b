/*
 * Receives a loaded bitmap for the item with the given id.
 */
package com.brasatix.launcher.cache;

import android.graphics.Bitmap;

public interface IconCallback {
	void onIconLoaded(long itemId, Bitmap bm);
}
