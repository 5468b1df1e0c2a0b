// Stand-in for the rendering library's Android file access (obfuscated name kept), over the app's assets.
package com.badlogic.gdx.backends.android;

import android.content.res.AssetManager;

public final class c {
	public final AssetManager assets;

	public c(AssetManager assets) {
		this.assets = assets;
	}
}
