// Stand-in for the rendering library's Gdx class of GL and layer statics.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GL11;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.GLU;
import com.badlogic.gdx.graphics.g2d.OverlayLayer;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.SpriteLayer;

/**
 * gl starts as a no-op here, whereas libGDX leaves Gdx.gl null until a backend sets it.
 */
public final class Gdx {
	/** Does nothing until the renderer's onSurfaceCreated wraps the device GL. */
	public static GLCommon gl = enabled -> { };
	public static GL10 gl10;
	public static GL11 gl11;
	public static GL20 gl20;
	public static GLU glu;
	public static SpriteLayer spriteLayer;
	public static OverlayLayer overlayLayer;
	public static SpriteCache spriteCache = new SpriteCache();
}
