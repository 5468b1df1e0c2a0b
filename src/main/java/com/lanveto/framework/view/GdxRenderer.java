/*
 * Drives a GLSurfaceView. onSurfaceCreated wraps the platform GL object once, publishes the
 * wrappers to the Gdx statics, reads the surface's EGL buffer format and invalidates managed GL
 * resources. onSurfaceChanged stores the size; on its first call it also creates the sprite and
 * overlay layers and preloads the scene, and on every call it fits both layers to the size.
 * onDrawFrame works only while setRendering(true) holds: it advances tweens, runs at most one
 * queued runnable, clears and draws the scene, tracks frames per second and wakes waiters on this
 * object. postRunnable is how other threads hand work to the GL thread.
 */
package com.lanveto.framework.view;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/** Renderer for a {@link GLSurfaceView}. Sets up the Gdx GL statics when the surface is
 * created and draws the scene every frame while rendering is enabled. */
public final class GdxRenderer implements GLSurfaceView.Renderer, com.badlogic.gdx.RenderHost {
	GLSurfaceView surfaceView;
	private Context context;
	private int width, height;
	/**
	 * Checked at the start of every onDrawFrame. While it is false, lastFrameNanos is not
	 * advanced, so the first frame after re-enabling gets the whole pause as its deltaTime.
	 */
	private boolean rendering = false;
	private final com.badlogic.gdx.backends.android.AndroidApplicationConfiguration androidConfig;
	private com.badlogic.gdx.graphics.GLCommon glBase;
	private com.badlogic.gdx.graphics.GL10 gl10;
	private com.badlogic.gdx.graphics.GL11 gl11;
	private com.badlogic.gdx.graphics.GL20 gl20;
	private com.badlogic.gdx.graphics.GLU glTools;
	private float xdpi = 0;
	private float ydpi = 0;
	private float xPixelsPerCm = 0;
	private float yPixelsPerCm = 0;
	private float density = 1;

	/**
	 * Set by the first onSurfaceChanged and never reset, so layer creation and the preload run
	 * once per instance, even when the surface is recreated.
	 */
	private volatile boolean initialized = false;
	/**
	 * Set true under this object's monitor once the first preload frame has been drawn.
	 */
	private volatile boolean preloaded = false;
	private volatile boolean started = false;
	private volatile boolean destroyed = false;
	private volatile boolean exited = false;
	/**
	 * Start time of the previous rendered frame; onSurfaceCreated resets it so the time spent
	 * recreating the surface is not counted as frame time.
	 */
	private long lastFrameNanos = System.nanoTime();
	private float deltaTime = 0;
	private long fpsStartNanos = System.nanoTime();
	private int frameCount = 0;
	private int fps = 0;
	/** the default tween manager **/
	private com.badlogic.gdx.tween.TweenManager tweenManager = new com.badlogic.gdx.tween.TweenManager();
	private GLRootView scene;
	private com.badlogic.gdx.graphics.g2d.RenderBatch spriteBatch;
	/** Posted from any thread; only the GL thread removes and clears. */
	private List<Runnable> pendingRunnables = Collections.synchronizedList(new ArrayList<Runnable>());
	/**
	 * Default format until onSurfaceCreated replaces it with the surface's real values. In the
	 * argument order used there, this is 5/6/5 colour bits, no alpha, 16-bit depth, and no stencil
	 * or samples.
	 */
	private com.badlogic.gdx.BufferFormat config = new com.badlogic.gdx.BufferFormat(5, 6, 5, 0, 16, 0, 0, false);

	private Object lock = new Object();

	/**
	 * One-slot output buffer reused by every getConfigAttrib call instead of allocating one per
	 * query.
	 */
	private int[] attribValue = new int[1];

	public GdxRenderer (Context context, com.badlogic.gdx.backends.android.AndroidApplicationConfiguration androidConfig) {
		this.context = context;
		this.androidConfig = androidConfig;
		// GL20 is turned off, and gl20 is only ever set to null below, so getGL20() returns null
		// and isGL20Available() is false.
		this.androidConfig.useGL20 = false;
		if (scene == null) {
			scene = new GLRootView(context);
		}
		spriteBatch = new com.badlogic.gdx.graphics.g2d.RenderBatch();
	}

	/**
	 * Returns the queried attribute of the EGL config, or 0 when the query fails, so an
	 * unsupported attribute reads as zero bits.
	 */
	private int getConfigAttrib (EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
		if (egl.eglGetConfigAttrib(display, config, attribute, attribValue)) return attribValue[0];
		return 0;
	}

	/**
	 * The context must be an Activity, or the cast throws ClassCastException. Pixels per
	 * centimetre divide dpi by 2.54, so 254 dpi gives 100.
	 */
	private void updateDisplayMetrics () {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		xdpi = metrics.xdpi;
		ydpi = metrics.ydpi;
		xPixelsPerCm = metrics.xdpi / 2.54f;
		yPixelsPerCm = metrics.ydpi / 2.54f;
		density = metrics.density;
	}


	private static void logRendererInfo () {
		Log.i("RENDERER", com.badlogic.gdx.graphics.Mesh.getManagedStatus());
		Log.i("RENDERER", com.badlogic.gdx.graphics.Texture.getManagedStatus());
		Log.i("RENDERER", com.badlogic.gdx.graphics.glutils.ShaderProgram.getManagedStatus());
		Log.i("RENDERER", com.badlogic.gdx.graphics.glutils.FrameBuffer.getManagedStatus());
	}

	public final GLRootView getScene() {
		return scene;
	}

	@Override
	public final void postRunnable (Runnable runnable) {
		// Null is rejected here, on the caller's thread, rather than failing later when the GL
		// thread runs it.
		if (runnable == null) throw new IllegalArgumentException("r must not be null");
		pendingRunnables.add(runnable);
	}

	public final void setRendering(boolean rendering) {
		this.rendering = rendering;
	}

	@Override
	public final com.badlogic.gdx.graphics.GL20 getGL20 () {
		return gl20;
	}

	@Override
	public final int getHeight () {
		return height;
	}

	@Override
	public final int getWidth () {
		return width;
	}

	@Override
	public final boolean isGL20Available () {
		return gl20 != null;
	}

	/**
	 * Clears the managed meshes, textures, shaders and frame buffers held for this context, then
	 * logs their status.
	 */
	public final void onContextLost () {
		com.badlogic.gdx.graphics.Mesh.clearAllMeshes(context);
		com.badlogic.gdx.graphics.Texture.clearAllTextures(context);
		com.badlogic.gdx.graphics.glutils.ShaderProgram.clearAllShaderPrograms(context);
		com.badlogic.gdx.graphics.glutils.FrameBuffer.clearAllFrameBuffers(context);
		logRendererInfo();
	}

	@Override
	public final void onDrawFrame (GL10 gl) {
		if (rendering) {
			long time = System.nanoTime();
			// Converts nanoseconds to seconds: a gap of 16,666,667 ns gives about 0.0167.
			deltaTime = (time - lastFrameNanos) / 1000000000.0f;
			lastFrameNanos = time;

			tweenManager.update(deltaTime);

			// run one pending runnable per frame
			if (!pendingRunnables.isEmpty()) {
				// Taking from the head keeps posting order, and only one runs per frame; with
				// three queued, the third runs on the third rendered frame.
				Runnable run = pendingRunnables.remove(0);
				run.run();
			}
			spriteBatch.reset();
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			scene.drawView(gl);
			// Depth writing is left enabled at the end of each frame, whatever the scene set while
			// drawing.
			Gdx.gl.glDepthMask(true);

			// Once more than a second has passed since the window began, the frames counted in it
			// become fps. For example, 59 frames in 1.01 s gives fps 59; the window then restarts
			// at this frame, which is counted as the first of the new window.
			if (time - fpsStartNanos > 1000000000) {
				if (fps != frameCount) {
					fps = frameCount;
				}
				frameCount = 0;
				fpsStartNanos = time;
			}
			frameCount++;

			// An error flagged during the frame throws on the GL thread, with the code in
			// hexadecimal.
			int error = gl.glGetError();
			if (error != GL10.GL_NO_ERROR) {
				throw new RuntimeException("GLError 0x" + Integer.toHexString(error));
			}

			// Wakes any thread waiting on this renderer's monitor after each rendered frame.
			synchronized (this) {
				notifyAll();
			}
		}
	}

	@Override
	public final void onSurfaceChanged (GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
		updateDisplayMetrics();
		gl.glViewport(0, 0, this.width, this.height);

		// Fresh sprite and overlay layers replace any left in the Gdx statics; an existing one
		// only triggers a warning.
		if (!this.initialized) {
			this.initialized = true;
			if (Gdx.spriteLayer != null) Log.w("RENDERER", "Gdx was initialized, can we reuse it?");

			Gdx.spriteLayer = new com.badlogic.gdx.graphics.g2d.SpriteLayer((byte) 0);
			Gdx.overlayLayer = new com.badlogic.gdx.graphics.g2d.OverlayLayer((byte) 0);

			// app pre-load, done once before the size is applied
			Log.i("RENDERER", "Do app pre-load:");
			scene.onDrawFrame(gl);

			logRendererInfo();
			synchronized (this) {
				preloaded = true;
			}
		}

		// A scaled layer stretches to the new size, while an unscaled layer resizes its viewport
		// to it; the overlay layer follows the same rule.
		if (Gdx.spriteLayer != null) {
			if (Gdx.spriteLayer.isScaled()) {
				Gdx.spriteLayer.getViewport().scaleTo(width, height);
			} else {
				Gdx.spriteLayer.getViewport().resize(width, height);
			}
		}

		if (Gdx.overlayLayer != null){
			if(Gdx.overlayLayer.isScaled()){
				Gdx.overlayLayer.getViewport().scaleTo(width, height);
			}else{
				Gdx.overlayLayer.getViewport().resize(width, height);
			}
		}

		// pass the new size to the scene
		scene.viewWidth = width;
		scene.viewHeight = height;
	}

	@Override
	public final void onSurfaceCreated (GL10 gl, EGLConfig config) {
		// gl20 is never assigned a non-null value, so in practice this checks gl10: only the first
		// surface builds wrappers, and later surfaces keep them.
		if (this.gl10 == null && this.gl20 == null) {

			this.gl20 = null;
			this.gl10 = new com.badlogic.gdx.backends.android.AndroidGL10(gl);
			this.glBase = this.gl10;

			// A GL11 wrapper is made only when the renderer string is known, is not PixelFlinger,
			// and the device model is not one of the excluded ones. Otherwise gl11 stays null. In
			// either case glBase stays the GL10 wrapper.
			if (gl instanceof GL11) {
				String renderer = gl.glGetString(GL10.GL_RENDERER);
				boolean isPixelFlinger = (renderer!=null && renderer.toLowerCase().contains("pixelflinger"));
				if (renderer != null && !isPixelFlinger && Build.MODEL.equals("MB200") == false && Build.MODEL.equals("MB220") == false
					&& !Build.MODEL.contains("Behold")) {
					this.gl11 = new com.badlogic.gdx.backends.android.AndroidGL11((GL11)gl);
					this.gl10 = this.gl11;
				}
			}

			this.glTools = new com.badlogic.gdx.backends.android.AndroidGLU();

			Gdx.gl = this.glBase;
			Gdx.gl10 = this.gl10;
			Gdx.gl11 = gl11;
			Gdx.gl20 = this.gl20;
			Gdx.glu = this.glTools;

			Log.i("RENDERER", "OGL renderer: " + gl.glGetString(GL10.GL_RENDERER));
			Log.i("RENDERER", "OGL vendor: " + gl.glGetString(GL10.GL_VENDOR));
			Log.i("RENDERER", "OGL version: " + gl.glGetString(GL10.GL_VERSION));
			Log.i("RENDERER", "OGL extensions: " + gl.glGetString(GL10.GL_EXTENSIONS));
		}

		// get bits of current surface
		EGL10 egl = (EGL10)EGLContext.getEGL();
		EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		int r = this.getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE);
		int g = this.getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE);
		int b = this.getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE);
		int a = this.getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE);
		int d = this.getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE);
		int s = this.getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE);
		// 12513 is EGL_COVERAGE_SAMPLES_NV
		int samples = Math.max(this.getConfigAttrib(egl, display, config, EGL10.EGL_SAMPLES),
			this.getConfigAttrib(egl, display, config, 12513));

		// The sample count is the larger of the standard and coverage counts, so either kind of
		// multisampling shows up in the format.
		boolean coverageSample = this.getConfigAttrib(egl, display, config, 12513) != 0;

		Log.i("RENDERER", "framebuffer: (" + r + ", " + g + ", " + b + ", " + a + ")");
		Log.i("RENDERER", "depthbuffer: (" + d + ")");
		Log.i("RENDERER", "stencilbuffer: (" + s + ")");
		Log.i("RENDERER", "samples: (" + samples + ")");
		Log.i("RENDERER", "coverage sampling: (" + coverageSample + ")");

		// Replaces the default format with the values this surface actually has.
		this.config = new com.badlogic.gdx.BufferFormat(r, g, b, a, d, s, samples, coverageSample);
		updateDisplayMetrics();
		// Runnables queued for the previous surface are dropped, and managed resources are
		// invalidated so they are rebuilt for the new context.
		this.pendingRunnables.clear();
		com.badlogic.gdx.graphics.Mesh.invalidateAllMeshes(this.context);
		com.badlogic.gdx.graphics.Texture.invalidateAllTextures(this.context);
		com.badlogic.gdx.graphics.glutils.ShaderProgram.invalidateAllShaderPrograms(this.context);
		com.badlogic.gdx.graphics.glutils.FrameBuffer.invalidateAllFrameBuffers(this.context);
		GdxRenderer.logRendererInfo();

		// Width and height start as the full display size until onSurfaceChanged supplies the
		// surface's own size.
		Display display1 = ((Activity)this.context).getWindowManager().getDefaultDisplay();
		this.width = display1.getWidth();
		this.height = display1.getHeight();
		// A new tween manager discards tweens from the old surface, and the frame clock restarts
		// so the next deltaTime is small.
		this.tweenManager = new com.badlogic.gdx.tween.TweenManager();
		this.lastFrameNanos = System.nanoTime();
		gl.glViewport(0, 0, width, height);
	}
}
