// Stand-in for the rendering library's mesh class; only its managed-resource statics are called and no mesh is made.
package com.badlogic.gdx.graphics;

import android.content.Context;

public final class Mesh {
	/**
	 * Always returns a count of zero, unlike libGDX, whose status counts the meshes it manages.
	 */
	public static String getManagedStatus() {
		return "Managed meshes: 0";
	}

	public static void clearAllMeshes(Context context) {
	}

	public static void invalidateAllMeshes(Context context) {
	}
}
