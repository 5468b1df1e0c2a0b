// Stand-in for the rendering library's texture data from a bitmap (the format byte is not used).
package com.badlogic.gdx.graphics.glutils;

import android.graphics.Bitmap;

public class BitmapTextureData {
	public final Bitmap bitmap;

	public BitmapTextureData(Bitmap bitmap, byte format) {
		this.bitmap = bitmap;
	}
}
