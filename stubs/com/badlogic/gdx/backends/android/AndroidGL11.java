// Stand-in for the rendering library's wrapper of the device GL11.
package com.badlogic.gdx.backends.android;

public final class AndroidGL11 extends AndroidGL10 implements com.badlogic.gdx.graphics.GL11 {
	public AndroidGL11(javax.microedition.khronos.opengles.GL11 gl) {
		super(gl);
	}
}
