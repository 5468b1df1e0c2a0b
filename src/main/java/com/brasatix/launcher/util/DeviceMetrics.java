/*
 * Static holder filled by init from the display metrics. Every size getter passes a base-layout
 * pixel value through the same scale, so all sizes keep the base proportions. Running init again,
 * as every Launcher.onCreate does, overwrites the values for the current display.
 */
package com.brasatix.launcher.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen and icon sizes in pixels. The launcher's layout is given for a 320x480 screen and scaled
 * by the factor that fits it into the real display, so the 4-column grid always fits the width.
 * init must run before any getter.
 */
public final class DeviceMetrics {
	private static Resources resources;
	private static int screenWidth;
	private static int screenHeight;
	private static float scale;

	/**
	 * Reads the display of the given context; the Launcher calls it first in onCreate.
	 */
	public static void init(Context context) {
		resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// Example: a 720×1280 display gives min(2.25, 2.667) = 2.25, so the width limits the
		// scale.
		scale = Math.min(screenWidth / 320f, screenHeight / 480f);
	}

	private static int scaled(int size) {
		// Math.round rounds halves up; at scale 2.25 the icon is 57 × 2.25 = 128.25, which becomes
		// 128, and the label width 157.5 becomes 158.
		return Math.round(size * scale);
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * Width of every icon bitmap: the 57 px square of the base layout.
	 */
	public static int getIconBitmapWidth() {
		return scaled(57);
	}

	public static int getIconBitmapHeight() {
		return getIconBitmapWidth();
	}

	/**
	 * The icon is drawn at its bitmap's own size.
	 */
	public static int getTipDrawWidth() {
		return getIconBitmapWidth();
	}

	public static int getTipDrawHeight() {
		return getIconBitmapHeight();
	}

	/**
	 * Size of the label drawn under the icon.
	 */
	public static int getContentDrawWidth() {
		return scaled(70);
	}

	public static int getContentDrawHeight() {
		return scaled(16);
	}

	/**
	 * Padding added to the label width and to the icon plus label height to give an icon view's
	 * size.
	 */
	public static int getExtraX() {
		return scaled(2);
	}

	public static int getExtraY() {
		return scaled(4);
	}

	/**
	 * Moves the label's centre down from the icon's bottom edge by half its height and a 2 px gap,
	 * so the label sits just under the icon (sizes of the base layout).
	 */
	public static int getTipOffset() {
		// At scale 2.25: 36 >> 1 = 18, plus round(4.5) = 5, gives 23.
		return (getContentDrawHeight() >> 1) + scaled(2);
	}

	/**
	 * Width a grid column gives its icon; the rest of the row width is split into the gaps.
	 */
	public static int getIconSpacing() {
		return getTipDrawWidth();
	}

	/**
	 * An integer resource given in pixels of the base layout, scaled to the screen.
	 */
	public static int resolveInteger(int resId) {
		// Needs init first, since resources is null until then.
		return scaled(resources.getInteger(resId));
	}
}
