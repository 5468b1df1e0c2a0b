// Stand-in for the rendering library's wrapper of the device GL10.
package com.badlogic.gdx.backends.android;

public class AndroidGL10 implements com.badlogic.gdx.graphics.GL10 {
	private final javax.microedition.khronos.opengles.GL10 gl;

	public AndroidGL10(javax.microedition.khronos.opengles.GL10 gl) {
		this.gl = gl;
	}

	@Override
	public void glDepthMask(boolean flag) {
		gl.glDepthMask(flag);
	}
}
