// Stand-in for the rendering library's EGL config chooser (obfuscated name kept).
package com.badlogic.gdx.backends.android.surfaceview;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Packs the colour, depth, stencil and sample sizes into one EGL attribute list, and chooseConfig
 * takes the first config that eglChooseConfig returns for it.
 */
public final class j implements GLSurfaceView.EGLConfigChooser {
	private final int[] attribs;

	public j(int r, int g, int b, int a, int depth, int stencil, int samples, boolean useGL2) {
		// 4 is EGL_OPENGL_ES2_BIT, 1 is EGL_OPENGL_ES_BIT.
		attribs = new int[] { EGL10.EGL_RED_SIZE, r, EGL10.EGL_GREEN_SIZE, g, EGL10.EGL_BLUE_SIZE, b,
				EGL10.EGL_ALPHA_SIZE, a, EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, stencil,
				EGL10.EGL_SAMPLES, samples, EGL10.EGL_RENDERABLE_TYPE, useGL2 ? 4 : 1, EGL10.EGL_NONE };
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		if (!egl.eglChooseConfig(display, attribs, configs, 1, count) || count[0] == 0) {
			throw new IllegalArgumentException("no EGL config matches " + java.util.Arrays.toString(attribs));
		}
		return configs[0];
	}
}
