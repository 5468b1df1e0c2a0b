// Stand-in for the rendering library's per-frame render batch; nothing is batched.
package com.badlogic.gdx.graphics.g2d;

public final class RenderBatch {
	public void reset() {
	}
}
