// Stand-in for the rendering library's graphics host interface.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL20;

public interface RenderHost {
	void postRunnable(Runnable runnable);

	GL20 getGL20();

	int getHeight();

	int getWidth();

	boolean isGL20Available();
}
