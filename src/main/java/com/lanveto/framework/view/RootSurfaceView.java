/*
 * A GLSurfaceView that owns a GdxRenderer, the GLRootView scene taken from it, and a
 * handler-driven render loop. The loop runs only while both volatile flags, resumed and
 * surfaceReady, are true. onResume and surfaceCreated each set one flag and try to start the loop;
 * onPause and surfaceDestroyed each clear one and stop it. Key and touch events go to the root
 * view, and the renderer is published in the static a_2.b.
 */
package com.lanveto.framework.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.badlogic.gdx.a_2;
import com.lanveto.framework.animator.Animations;

public class RootSurfaceView extends GLSurfaceView {
    Handler handler;
    int frameIntervalMs;
    GdxRenderer renderer;
    GLRootView rootView;
    private com.badlogic.gdx.backends.android.f glConfig;
    private int[] location;
    volatile boolean resumed;
    volatile boolean surfaceReady;
    Runnable renderTask;

    static {
        com.badlogic.gdx.utils.f.a();
    }

    public RootSurfaceView(Context context, AttributeSet atts) {
        super(context, atts);
        this.location = new int[]{0, 0};
        this.resumed = false;
        this.surfaceReady = false;
        this.handler = new FrameHandler(this);
        this.frameIntervalMs = 16;
        this.renderTask = new RenderLoopRunnable(this);
        this.glConfig = new com.badlogic.gdx.backends.android.f();
        this.glConfig.d = 8;
        this.glConfig.c = 8;
        this.glConfig.b = 8;
        this.glConfig.e = 8;
        this.glConfig.f = 0;
        this.glConfig.a = false;
        setEGLConfigChooser(new com.badlogic.gdx.backends.android.surfaceview.j(this.glConfig.b, this.glConfig.c, this.glConfig.d, this.glConfig.e, this.glConfig.f, this.glConfig.g, this.glConfig.h, this.glConfig.a));
        this.renderer = new GdxRenderer(context, this.glConfig);
        setRenderer(this.renderer);
        // Mode 0 is RENDERMODE_WHEN_DIRTY, so a frame is drawn only when requestRender is called,
        // here from RenderLoopRunnable.
        setRenderMode(0);
        this.renderer.surfaceView = this;
        a_2.b = this.renderer;
        a_2.c = new com.badlogic.gdx.backends.android.c(context.getAssets());
        // Format -2 is PixelFormat.TRANSPARENT, so the surface is created with an alpha channel.
        getHolder().setFormat(-2);
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.rootView = this.renderer.getScene();
        this.rootView.frameClock.surfaceView = this;
        this.rootView.scheduleUpdate();
        Animations.register(this.handler);
    }

    /**
     * Both flags must be true. Any queued renderTask is removed before posting, so repeated starts
     * do not leave two copies queued.
     */
    private void startRendering() {
        if (this.resumed && this.surfaceReady) {
            this.renderer.setRendering(true);
            this.handler.removeCallbacks(this.renderTask);
            this.handler.post(this.renderTask);
        }
    }

    private void stopRendering() {
        this.renderer.setRendering(false);
        this.handler.removeCallbacks(this.renderTask);
    }

    public final void setFrameRate(int fps) {
        // Integer division gives whole milliseconds: 60 fps gives 16, 30 fps gives 33, and 0
        // throws ArithmeticException.
        this.frameIntervalMs = 1000 / fps;
    }

    public final void setContentView(BaseView content) {
        this.rootView.setContentView(content);
    }

    public final void setPreDrawListener(Trigger listener) {
        this.rootView.setPreDrawListener(listener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        super.dispatchKeyEvent(event);
        // The superclass sees the event first, but the value returned is the root view's result.
        return this.rootView.onKey(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        com.badlogic.gdx.backends.android.surfaceview.r size = new com.badlogic.gdx.backends.android.surfaceview.o()
                .a(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size.a, size.b);
        getLocationOnScreen(this.location);
        // The screen position is stored in frameClock's width and height fields, with x going to
        // width and y to height.
        this.rootView.frameClock.width = this.location[0];
        this.rootView.frameClock.height = this.location[1];
    }

    @Override
    public void onPause() {
        super.onPause();
        this.resumed = false;
        stopRendering();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
        startRendering();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.rootView.onTouch(event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        this.surfaceReady = true;
        startRendering();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        this.surfaceReady = false;
        stopRendering();
    }
}
