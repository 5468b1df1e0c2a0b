// Stand-in for the rendering library's sprite layer with its viewport.
package com.badlogic.gdx.graphics.g2d;

public class SpriteLayer {
	private final byte scaling;
	private final Viewport viewport = new Viewport();

	/** Scaling 0 keeps one pixel per unit; any other value stretches to the surface. */
	public SpriteLayer(byte scaling) {
		this.scaling = scaling;
	}

	public boolean isScaled() {
		return scaling != 0;
	}

	public Viewport getViewport() {
		return viewport;
	}

	/** Sizing a viewport is the GL device's work, the host's here: its calls keep nothing. */
	public static final class Viewport {
		public void scaleTo(int width, int height) {
		}

		public void resize(int width, int height) {
		}
	}
}
