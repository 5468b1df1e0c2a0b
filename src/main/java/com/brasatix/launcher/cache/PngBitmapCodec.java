/*
 * Turns bitmaps into PNG bytes and back. encode reuses one buffer, first sized to the raw pixel
 * size of the bitmap it receives, and resets it after each call so that every result holds exactly
 * one image. close drops the buffer, and the next encode allocates a new one.
 */
package com.brasatix.launcher.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final class PngBitmapCodec implements BitmapCodec {
    private ByteArrayOutputStream buffer;

    PngBitmapCodec() {
        super();
    }

    @Override
    public final Bitmap decode(byte[] icon) {
        return BitmapFactory.decodeByteArray(icon, 0, icon.length);
    }

    @Override
    public final void close() {
        if (buffer != null) {
            try {
                buffer.close();
            } catch (IOException ignored) {
            }
            buffer = null;
        }
    }

    @Override
    public final byte[] encode(Bitmap bitmap) {
        if (buffer == null) {
            buffer = new ByteArrayOutputStream(bitmap.getRowBytes() * bitmap.getHeight());
        }
        // PNG is lossless, so the quality argument has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, buffer);
        byte[] icon = buffer.toByteArray();
        buffer.reset();
        return icon;
    }
}
