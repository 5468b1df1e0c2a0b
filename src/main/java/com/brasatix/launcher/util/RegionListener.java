package com.brasatix.launcher.util;

import com.badlogic.gdx.graphics.g2d.l;

/**
 * Receives the texture regions a TextureAtlasLoader loads, on the GL thread.
 */
public interface RegionListener {

	/**
	 * @param regionId the R.array id the listener was registered with.
	 */
	void onRegionReady(int regionId, l region);
}
