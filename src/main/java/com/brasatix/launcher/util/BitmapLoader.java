package com.brasatix.launcher.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import com.brasatix.launcher.IconDimens;

/**
 * Renders an icon's label as a bitmap of the label size: white centred text with a dark shadow,
 * cut with an ellipsis when too long.
 */
public final class BitmapLoader {
	/**
	 * One paint serves every label, so all labels share size, colour and shadow.
	 */
	private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	public BitmapLoader() {
		paint.setColor(0xFFFFFFFF);
		paint.setTextAlign(Paint.Align.CENTER);
		// The text size is three quarters of the label height; at scale 1 that is 16 × 0.75 = 12
		// px.
		paint.setTextSize(DeviceMetrics.getContentDrawHeight() * 0.75f);
		paint.setShadowLayer(1f, 0f, 1f, 0xC0000000);
	}

	public Bitmap load(String name) {
		int width = DeviceMetrics.getContentDrawWidth();
		int height = DeviceMetrics.getContentDrawHeight();
		Bitmap label = Bitmap.createBitmap(width, height, IconDimens.getBitmapConfig());
		// Text wider than the label is cut, with an ellipsis at the end.
		CharSequence text = TextUtils.ellipsize(name, paint, width, TextUtils.TruncateAt.END);
		// Ascent is negative, so this centres the glyphs vertically; for example height 16, ascent
		// -12 and descent 3 give (16 + 12 - 3) / 2 = 12.5.
		float baseline = (height - paint.ascent() - paint.descent()) / 2;
		new Canvas(label).drawText(text, 0, text.length(), width / 2f, baseline, paint);
		return label;
	}
}
