// Stand-in for the rendering library's shader program statics (obfuscated name kept).
package com.badlogic.gdx.graphics.glutils;

import android.content.Context;

public final class c {
	public static void b(Context context) {
		ShaderProgram.clearAllShaderPrograms(context);
	}
}
