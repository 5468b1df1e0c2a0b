/*
 * Makes a bitmap of the same size as the icon and draws the icon's alpha mask, tinted translucent
 * black, as a shadow. The icon is then drawn shrunk inside the same frame. The shadow goes down
 * first, so the icon covers all of it except the lower edge.
 */
package com.brasatix.launcher.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.brasatix.launcher.IconDimens;

/**
 * Last step of decorating an app icon: shrinks it a little and draws its outline as a shadow
 * below it, within the same size.
 */
public final class IconShadowDrawer {
	private final DisplayMetrics display;

	public IconShadowDrawer(Resources resources) {
		display = resources.getDisplayMetrics();
	}

	public Bitmap drawShadow(Bitmap icon) {
		int width = icon.getWidth();
		int height = icon.getHeight();
		// Example: 128 px wide gives an inset of 8; icons under 16 px give 0, and then the shadow
		// sits fully hidden under the icon.
		int inset = width / 16;
		Bitmap framed = Bitmap.createBitmap(display, width, height, IconDimens.getBitmapConfig());
		Canvas canvas = new Canvas(framed);
		// In the example the body is (8, 0, 120, 112): narrower by the inset on each side and
		// shorter by twice the inset.
		Rect body = new Rect(inset, 0, width - inset, height - 2 * inset);
		Paint shadow = new Paint(Paint.FILTER_BITMAP_FLAG);
		shadow.setColor(0x66000000);
		// extractAlpha keeps only the shape, which the paint colour tints; the shadow rect (8, 16,
		// 120, 128) is the body moved down by 16.
		canvas.drawBitmap(icon.extractAlpha(), null,
				new Rect(body.left, 2 * inset, body.right, height), shadow);
		canvas.drawBitmap(icon, null, body, IconDimens.getSharedPaint());
		return framed;
	}
}
