// Stand-in for the rendering library's frame buffer statics (obfuscated name kept).
package com.badlogic.gdx.graphics.glutils;

import android.content.Context;

public final class a {
	public static void b(Context context) {
		FrameBuffer.clearAllFrameBuffers(context);
	}
}
