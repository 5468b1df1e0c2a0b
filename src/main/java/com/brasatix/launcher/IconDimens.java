/*
 * Holds icon sizes, page limits and one shared Paint for bitmap drawing. Size fields start at
 * their base values until applyScale recomputes them.
 */
package com.brasatix.launcher;

import android.graphics.Bitmap;
import android.graphics.Paint;

public final class IconDimens {

	private static int scale = 1;
	/**
	 * The same Paint instance is handed to every caller of getSharedPaint, with filtering and
	 * anti-aliasing set in the static block.
	 */
	private static final Paint sharedPaint = new Paint();
	private static final int[] baseSizes = new int[] { 300, 300, 200, 200, 400, 300, 200 };
	
	public static int defaultSize = 100;
	public static int sizeSmall = baseSizes[0] * scale;
	public static int sizeMedium = baseSizes[1] * scale;
	public static int sizeLarge = baseSizes[2] * scale;
	public static int sizeXLarge = baseSizes[3] * scale;
	public static int sizeHuge = baseSizes[4] * scale;
	public static int sizeJumbo = baseSizes[5] * scale;
	private static int sizeMini = baseSizes[6] * scale;
	
	public static final Bitmap.Config  getBitmapConfig() {	
		return Bitmap.Config.ARGB_8888;
	}
	
	static {
		sharedPaint.setFilterBitmap(true);
		sharedPaint.setAntiAlias(true);
	}
	
	public static final Paint getSharedPaint() {
		return sharedPaint;
	}
	
	public static void applyScale() {
		// Scale is fixed at 3, so for example sizeHuge goes from 400 to 1200; defaultSize is not
		// scaled.
		scale = 3;
		
		sizeSmall = baseSizes[0] * scale;
		sizeMedium = baseSizes[1] * scale;
		sizeLarge = baseSizes[2] * scale;
		sizeXLarge = baseSizes[3] * scale;
		sizeHuge = baseSizes[4] * scale;
		sizeJumbo = baseSizes[5] * scale;
		
		sizeMini = baseSizes[6] * scale;
	}

	/**
	 * Only 0 (the main grid) and 1 (the dock) are accepted. Any other value throws.
	 */
	public static int getMaxPages(int index) {
		switch (index) {
		case 1:
			return 1;
		case 0:
			return 16;
		default:
			throw new RuntimeException("unknown id");
		}
	}
	
	/**
	 * Index 0 gives 16 per page, index 1 gives 4, and any other index throws as in getMaxPages.
	 */
	public static int getPageCapacity(int index) {
		switch (index) {
		case 1:
			return 4;
		case 0:
			return 16;
		default:
			throw new RuntimeException("unknown id");
		}
	}
	
}
