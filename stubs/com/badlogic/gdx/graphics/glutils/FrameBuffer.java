// Stand-in for the rendering library's frame buffer; only its managed-resource statics are called and no buffer is made.
package com.badlogic.gdx.graphics.glutils;

import android.content.Context;

public final class FrameBuffer {
	public static String getManagedStatus() {
		// Fixed text; libGDX counts its buffers.
		return "Managed buffers: 0";
	}

	public static void clearAllFrameBuffers(Context context) {
	}

	public static void invalidateAllFrameBuffers(Context context) {
	}
}
