/*
 * Builds a square tile of the current icon size with a vertical white-to-grey gradient and draws
 * the icon centred on it. Icons of any size and shape come out at one size, ready for GlassOverlay
 * and IconShadowDrawer.
 */
package com.brasatix.launcher.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import com.brasatix.launcher.IconDimens;

/**
 * First step of decorating an app icon: puts it on a square light tile of the icon size.
 */
public final class IconNormalizer {
	private final DisplayMetrics display;

	public IconNormalizer(Resources resources) {
		display = resources.getDisplayMetrics();
	}

	/**
	 * The icon keeps its aspect ratio and fills the middle three quarters of the tile.
	 */
	public Bitmap normalize(Bitmap icon) {
		int size = DeviceMetrics.getIconBitmapWidth();
		Bitmap tile = Bitmap.createBitmap(display, size, size, IconDimens.getBitmapConfig());
		Canvas canvas = new Canvas(tile);
		Paint background = new Paint();
		background.setShader(new LinearGradient(0, 0, 0, size, 0xFFFFFFFF, 0xFFD0D0D0,
				Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, size, size, background);
		// The longer side is scaled to 75% of the tile, so small icons grow and large ones shrink.
		// Example: size 128 and a 96×48 icon give fit 1.0.
		float fit = size * 0.75f / Math.max(icon.getWidth(), icon.getHeight());
		float width = icon.getWidth() * fit;
		float height = icon.getHeight() * fit;
		// Continuing the example: the bounds are (16, 40, 112, 88), centring the icon both ways.
		RectF bounds = new RectF((size - width) / 2, (size - height) / 2, (size + width) / 2,
				(size + height) / 2);
		canvas.drawBitmap(icon, null, bounds, IconDimens.getSharedPaint());
		return tile;
	}
}
