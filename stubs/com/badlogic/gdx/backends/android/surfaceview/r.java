// Stand-in for the rendering library's measured surface size (obfuscated name kept).
package com.badlogic.gdx.backends.android.surfaceview;

public final class r {
	public final int a;
	public final int b;

	public r(int width, int height) {
		this.a = width;
		this.b = height;
	}
}
