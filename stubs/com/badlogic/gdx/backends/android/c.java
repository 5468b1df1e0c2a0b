// Stand-in for the rendering library's Android file access (obfuscated name kept); nothing reads files through it here.
package com.badlogic.gdx.backends.android;

import android.content.res.AssetManager;

public final class c {
	public c(AssetManager assets) {
	}
}
