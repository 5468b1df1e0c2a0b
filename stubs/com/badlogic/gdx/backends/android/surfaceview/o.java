// Stand-in for the rendering library's fill resolution strategy (obfuscated name kept): the surface takes the size it is given.
package com.badlogic.gdx.backends.android.surfaceview;

import android.view.View.MeasureSpec;

public final class o {
	public r a(int widthMeasureSpec, int heightMeasureSpec) {
		return new r(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}
}
