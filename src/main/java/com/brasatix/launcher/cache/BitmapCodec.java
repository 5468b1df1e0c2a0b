package com.brasatix.launcher.cache;

import android.graphics.Bitmap;

/**
 * Methods for encode/decode {@code Bitmap} objects.
 */
interface BitmapCodec {
    /**
     * Callers call close after a batch of encode or decode calls so the codec can release the
     * state it holds between them.
     */
    Bitmap decode(byte[] icon);

    void close();

    byte[] encode(Bitmap bitmap);
}
