// Stand-in for the rendering library's sprite cache: hands out cache ids; drawing does nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public final class SpriteCache {
	private int nextId;
	private int currentId = -1;

	public void beginCache() {
		currentId = nextId++;
	}

	public void beginCache(int cacheId) {
		currentId = cacheId;
	}

	public void add(Texture texture, int x, int y, int width, int height, int srcWidth, int srcHeight, boolean flipX) {
	}

	/**
	 * With no open cache this returns -1, while libGDX's endCache throws IllegalStateException.
	 */
	public int endCache() {
		int id = currentId;
		currentId = -1;
		return id;
	}

	public void begin() {
	}

	public void draw(int cacheId) {
	}

	public void end() {
	}
}
