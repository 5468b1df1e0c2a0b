// Stand-in for the rendering library's mesh statics (obfuscated name kept).
package com.badlogic.gdx.graphics;

import android.content.Context;

public final class i {
	public static void b(Context context) {
		Mesh.clearAllMeshes(context);
	}
}
