/*
 * Holds one target size and scales any bitmap to it.
 */
package com.brasatix.launcher.util;

import android.graphics.Bitmap;

/**
 * Scales bitmaps to one fixed size.
 */
public final class BitmapResizer {
	private final int width;
	private final int height;

	public BitmapResizer(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Returns a filtered copy of the given size; the aspect ratio is not kept.
	 */
	public Bitmap resize(Bitmap bitmap) {
		// The filter flag gives bilinear scaling, which is smoother for icons than
		// nearest-neighbour.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
