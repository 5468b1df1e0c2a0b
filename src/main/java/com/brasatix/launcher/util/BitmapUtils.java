/*
 * Static helpers that turn any drawable into a bitmap and decode raw resources without density
 * scaling.
 */
package com.brasatix.launcher.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brasatix.launcher.IconDimens;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {

	/**
	 * A BitmapDrawable gives its own bitmap; any other drawable is drawn at its intrinsic size,
	 * or at the icon size when it has none.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// No copy is made: the result is the drawable's own bitmap, shared with it.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Drawables such as solid colours report -1 for both sizes, so the icon size is used
		// instead.
		if (width <= 0 || height <= 0) {
			width = DeviceMetrics.getIconBitmapWidth();
			height = DeviceMetrics.getIconBitmapHeight();
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, IconDimens.getBitmapConfig());
		Canvas canvas = new Canvas(bitmap);
		// A drawable draws into its bounds, so without setBounds nothing would be drawn.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/** Decodes a raw resource as it is stored, unscaled, and closes its stream. */
	public static Bitmap decodeRawResource(Resources resources, int id) {
		// Raw resources bypass density scaling, so the bitmap keeps the pixel size it was stored
		// with. decodeStream returns null for data it cannot decode.
		try (InputStream in = resources.openRawResource(id)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			// Here the IOException can only come from closing the stream; it is rethrown unchecked
			// so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
