/*
 * Takes a square tile, normally from IconNormalizer, and returns a new bitmap of the same size. It
 * has rounded corners cut by a bitmap shader and a white gradient laid over the upper half. The
 * input is only read, and the output gets its density from the display metrics.
 */
package com.brasatix.launcher.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import com.brasatix.launcher.IconDimens;

/**
 * Second step of decorating an app icon: rounds the tile's corners and lays a gloss over its upper
 * half.
 */
public final class GlassOverlay {
	private final DisplayMetrics display;

	public GlassOverlay(Resources resources) {
		display = resources.getDisplayMetrics();
	}

	public Bitmap applyTo(Bitmap tile) {
		int width = tile.getWidth();
		int height = tile.getHeight();
		// The corner radius grows with the tile; a 128 px tile gets 21.3 px.
		float radius = width / 6f;
		Bitmap glossed = Bitmap.createBitmap(display, width, height, IconDimens.getBitmapConfig());
		Canvas canvas = new Canvas(glossed);
		Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// CLAMP with a round-rect draw paints the tile only inside the rounded shape, so the
		// corners stay transparent.
		mask.setShader(new BitmapShader(tile, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, mask);
		Paint gloss = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The gradient runs from the top edge to half the height and fades from stronger to weaker
		// white; CLAMP keeps it from repeating.
		gloss.setShader(new LinearGradient(0, 0, 0, height / 2f, 0x99FFFFFF, 0x22FFFFFF,
				Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, width, height / 2f), radius, radius, gloss);
		return glossed;
	}
}
