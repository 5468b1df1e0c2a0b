// Stand-in for the rendering library's bitmap texture data (obfuscated name kept); the bitmap may be null.
package com.badlogic.gdx.graphics.glutils;

import android.graphics.Bitmap;

public final class d extends BitmapTextureData {
	public d(Bitmap bitmap, byte format) {
		super(bitmap, format);
	}
}
