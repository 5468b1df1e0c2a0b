// Stand-in for the rendering library's native-library loader (obfuscated name kept); loads nothing.
package com.badlogic.gdx.utils;

public final class f {
	public static void a() {
	}
}
