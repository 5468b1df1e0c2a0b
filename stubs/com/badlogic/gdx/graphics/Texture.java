// Stand-in for the rendering library's texture: holds its bitmap data; nothing is uploaded to GL.
package com.badlogic.gdx.graphics;

import android.content.Context;

import com.badlogic.gdx.graphics.glutils.BitmapTextureData;

import java.util.ArrayList;
import java.util.List;

public class Texture {
	private static final List<Texture> managed = new ArrayList<Texture>();
	private final BitmapTextureData data;

	public enum TextureFilter {
		Linear
	}

	public Texture(BitmapTextureData data) {
		this.data = data;
		synchronized (managed) {
			managed.add(this);
		}
	}

	/**
	 * Ignored here; libGDX binds the texture and sets both GL filters.
	 */
	public void setFilter(TextureFilter min, TextureFilter mag) {
	}

	public int getWidth() {
		return data.bitmap == null ? 0 : data.bitmap.getWidth();
	}

	public int getHeight() {
		return data.bitmap == null ? 0 : data.bitmap.getHeight();
	}

	public void dispose() {
		synchronized (managed) {
			managed.remove(this);
		}
	}

	public static String getManagedStatus() {
		synchronized (managed) {
			return "Managed textures: " + managed.size();
		}
	}

	public static void clearAllTextures(Context context) {
		synchronized (managed) {
			managed.clear();
		}
	}

	/**
	 * Empty here; libGDX reloads the managed textures into GL.
	 */
	public static void invalidateAllTextures(Context context) {
	}
}
