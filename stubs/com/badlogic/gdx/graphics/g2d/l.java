// Stand-in for the rendering library's texture region (obfuscated name kept), cut from a bitmap.
package com.badlogic.gdx.graphics.g2d;

import android.graphics.Bitmap;

public final class l {
	private final int width;
	private final int height;

	public l(Bitmap bitmap) {
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
	}

	public int b() {
		return width;
	}

	public int c() {
		return height;
	}
}
