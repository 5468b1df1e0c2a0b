/*
 * A TextView that draws itself into an offscreen ARGB_8888 bitmap, which renderBitmap returns.
 * Changes to text, color, text size, ellipsize and single-line mode set the dirty flag.
 * renderBitmap redraws through onDraw only when that flag is set or the measured size has changed.
 * requestLayout also notifies an optional TextLayoutListener.
 */
package com.lanveto.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

public final class CachedTextView extends TextView {
    private int bitmapHeight;
    private int bitmapWidth;
    private boolean dirty;
    private TextLayoutListener layoutListener;
    private int requestedHeight;
    private int requestedWidth;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    public CachedTextView(Context context) {
        super(context);
        // Starts with a 1x1 bitmap so that renderBitmap has a canvas to draw on before the view
        // has been measured.
        this.bitmapWidth = 1;
        this.bitmapHeight = 1;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.bitmap = Bitmap.createBitmap(this.bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_8888);
        this.bitmapCanvas = new Canvas(this.bitmap);
    }

    public final Bitmap renderBitmap() {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Resizing is skipped when the measured width or height is zero, or when it equals the
        // current bitmap size. For example, measuring 200x40 against the initial 1x1 records
        // 200x40 and marks the view dirty.
        if (!(w == 0 || h == 0 || (w == this.bitmapWidth && h == this.bitmapHeight))) {
            this.bitmapWidth = w;
            this.bitmapHeight = h;
            // When requestedWidth and requestedHeight are both positive, the old bitmap is kept
            // even though the recorded size changes. Otherwise it is recycled and replaced by one
            // of the measured size.
            if (!(this.requestedWidth > 0 && this.requestedHeight > 0)) {
                if (this.bitmap != null) {
                    this.bitmap.recycle();
                }
                this.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                this.bitmapCanvas = new Canvas(this.bitmap);
            }
            this.dirty = true;
        }
        if (this.dirty) {
            // CLEAR mode wipes the old pixels to transparent, so text from an earlier render
            // cannot show through the new one.
            this.bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            onDraw(this.bitmapCanvas);
            this.dirty = false;
        }
        return this.bitmap;
    }

    public final void setLayoutListener(TextLayoutListener listener) {
        this.layoutListener = listener;
    }

    @Override
    protected final void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        this.dirty = true;
    }

    @Override
    public final void requestLayout() {
        super.requestLayout();
        // The framework layout request happens first; only then is the listener told.
        if (this.layoutListener != null) {
            this.layoutListener.onLayoutRequested();
        }
    }

    @Override
    public final void setEllipsize(TextUtils.TruncateAt value) {
        this.dirty = true;
        super.setEllipsize(value);
    }

    @Override
    public final void setSingleLine(boolean singleLine) {
        this.dirty = true;
        super.setSingleLine(singleLine);
    }

    @Override
    public final void setTextColor(int textColor) {
        super.setTextColor(textColor);
        this.dirty = true;
    }

    @Override
    public final void setTextSize(int unit, float size) {
        // Marks dirty only when the pixel size that getTextSize() gives changes.
        float oldSize = getTextSize();
        super.setTextSize(unit, size);
        if (oldSize != getTextSize()) {
            this.dirty = true;
        }
    }
}
