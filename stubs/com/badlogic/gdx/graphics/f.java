// Stand-in for the rendering library's bitmap texture (obfuscated name kept).
package com.badlogic.gdx.graphics;

import android.content.Context;

import com.badlogic.gdx.graphics.glutils.d;

public final class f extends Texture {
	public f(d data) {
		super(data);
	}

	public void a(a min, a mag) {
	}

	public int f() {
		return getHeight();
	}

	public static void a(Context context) {
		clearAllTextures(context);
	}
}
