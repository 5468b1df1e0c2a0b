// Stand-in for the rendering library's overlay layer drawn above the sprite layer.
package com.badlogic.gdx.graphics.g2d;

public final class OverlayLayer extends SpriteLayer {
	public OverlayLayer(byte scaling) {
		super(scaling);
	}
}
