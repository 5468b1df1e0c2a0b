// Stand-in for the rendering library's shader program; only its managed-resource statics are called and no program is made.
package com.badlogic.gdx.graphics.glutils;

import android.content.Context;

public final class ShaderProgram {
	public static String getManagedStatus() {
		// Fixed text; libGDX counts its shaders.
		return "Managed shaders: 0";
	}

	public static void clearAllShaderPrograms(Context context) {
	}

	public static void invalidateAllShaderPrograms(Context context) {
	}
}
