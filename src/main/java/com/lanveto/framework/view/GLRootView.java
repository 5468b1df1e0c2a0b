/*
 * Roots a tree of BaseView objects drawn with OpenGL and acts as parent to a single content view.
 * Because it extends Handler, scheduleUpdate posts message 1000 to the creating thread's looper.
 * handleMessage then attaches the content view to frameClock and sets initial focus once.
 * layoutContent sizes the content view to viewWidth by viewHeight, drawView and onDrawFrame draw
 * it, and key and touch events go straight to it. Focus and invalidation calls must come from the
 * creating thread.
 */
package com.lanveto.framework.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import javax.microedition.khronos.opengles.GL10;

public final class GLRootView extends Handler implements ViewParent {
    final ViewState frameClock;
    int pending;
    private BaseView contentView;
    private BaseView currentView;
    private BaseView nextView;
    private Trigger preDrawListener;
    private Context context;
    private final Thread thread;
    int viewWidth, viewHeight;
    int topOffset;
    private boolean scheduled;
    private boolean dirty;
    private boolean needsInit;
    private Rect bounds, clipRect;

    public GLRootView(Context context) {
        this.context = context;
        this.needsInit = true;
        // checkThread compares against the thread recorded here and throws ViewThreadException for
        // any other thread.
        this.thread = Thread.currentThread();
        this.frameClock = new ViewState(this);
        this.bounds = new Rect();
        this.clipRect = new Rect();
        this.viewWidth = -1;
        this.viewHeight = -1;
    }

    /**
     * Adds a mode constant to a size. WRAP_CONTENT gives AT_MOST and MATCH_PARENT gives EXACTLY,
     * both of the parent size; a fixed dimension gives EXACTLY of itself. For example, 300 yields
     * EXACTLY plus 300.
     */
    private static int measureSpec(int widthOrHeight, int layoutDimension) {
        switch (layoutDimension) {
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                return View.MeasureSpec.AT_MOST + widthOrHeight;
            case ViewGroup.LayoutParams.MATCH_PARENT:
                return View.MeasureSpec.EXACTLY + widthOrHeight;
            default:
                return View.MeasureSpec.EXACTLY + layoutDimension;
        }
    }

    /**
     * Synchronized with setPreDrawListener, so the listener cannot be swapped mid-frame; it fires
     * before drawing, and a content view must already be set.
     */
    private synchronized void dispatchDraw(GL10 gl) {
        if (this.preDrawListener != null) {
            this.preDrawListener.fire();
        }
        this.contentView.draw(gl);
    }

    private void checkThread() {
        if (this.thread != Thread.currentThread()) {
            throw new ViewThreadException("Only the original thread that created a view hierarchy can touch its views.");
        }
    }

    public final void scheduleUpdate() {
        // The scheduled flag keeps repeated calls from queuing more than one message 1000.
        if (!this.scheduled) {
            this.scheduled = true;
            sendEmptyMessage(1000);
        }
    }

    public final void setContentView(BaseView view) {
        if (this.contentView != null) {
            throw new RuntimeException("The gl content view has already exist!");
        }
        this.contentView = view;
        view.setParent(this);
        if (view.getLayoutParams() == null) {
            // A view without layout params gets ViewSize(-1, -1), which measureSpec treats as
            // MATCH_PARENT in both directions.
            view.layoutParams = new ViewSize(-1, -1);
        }
        this.frameClock.core = view;
    }

    @Override
    public final void requestChildFocus(BaseView child, BaseView focused) {
        checkThread();
        this.nextView = focused;
        this.currentView = focused;
    }

    public final synchronized void setPreDrawListener(Trigger listener) {
        this.preDrawListener = listener;
    }

    public final void onDrawFrame(GL10 gl) {
        dispatchDraw(gl);
    }

    public final boolean onKey(KeyEvent event) {
        return this.contentView != null ? this.contentView.dispatchKeyEvent(event) : false;
    }

    public final boolean onTouch(MotionEvent event) {
        return this.contentView != null ? this.contentView.dispatchTouchEvent(event) : false;
    }

    @Override
    public final void bringChildToFront(BaseView view) {
    }

    public final void drawView(GL10 gl) {
        if (this.contentView != null) {
            BaseView tempRoot = this.contentView;

            int left = tempRoot.left;
            int top = tempRoot.top;
            int right = tempRoot.right;
            int bottom = tempRoot.bottom;
            tempRoot.offsetX = tempRoot.scrollX;
            tempRoot.offsetY = tempRoot.scrollY;

            // Moves the GL origin to the content view's center minus its scroll. For example, a
            // 0,0,1080,1920 frame with no scroll translates by 540, 960.
            gl.glTranslatef((left + right >> 1) - this.contentView.scrollX, (top + bottom >> 1) - this.contentView.scrollY, 0.0f);
            this.contentView.drawClipped(gl);
        }
    }

    @Override
    public final void invalidate() {
        checkThread();
        this.dirty = true;
        scheduleUpdate();
    }

    @Override
    public final boolean isLayoutRequested() {
        return this.dirty;
    }

    @Override
    public final void clearChildFocus() {
        checkThread();
        this.nextView = null;
        this.currentView = null;
    }

    public final void layoutContent() {
        if(this.contentView != null) {
            this.frameClock.lastEventTime = SystemClock.uptimeMillis();
            BaseView view = this.contentView;
            ViewSize layoutParams = view.getLayoutParams();
            // With MATCH_PARENT params and a 1080x1920 root, the content view is measured EXACTLY
            // 1080 by EXACTLY 1920.
            int widthMeasureSpec = measureSpec(this.viewWidth, layoutParams.width);
            int heightMeasureSpec = measureSpec(this.viewHeight, layoutParams.height);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            int width = this.viewWidth;
            int height = this.viewHeight;
            // The frame always fills the root whatever the measured size, and the clip is that
            // frame shifted by the scroll. For example, scrollY 100 with height 1920 clips rows
            // 100 to 2020.
            this.contentView.setFrame(0, 0, width, height);
            this.contentView.clipLeft = this.contentView.scrollX + 0;
            this.contentView.clipTop = this.contentView.scrollY + 0;
            this.contentView.clipRight = width + this.contentView.scrollX;
            this.contentView.clipBottom = height + this.contentView.scrollY;

        }
    }

    @Override
    public final void handleMessage(Message msg) {
        BaseView rootRef;
        ViewState clockRef;
        switch (msg.what) {
            case 1000:
                rootRef = this.contentView;
                clockRef = this.frameClock;
                if (rootRef != null) {
                    // Attaching and initial focus happen only on the first update that finds a
                    // content view; updates before setContentView leave needsInit set.
                    if (this.needsInit) {
                        rootRef.attachToRoot(clockRef);
                    }
                    if (this.needsInit) {
                        // With focus already set, only nextView is set and focus is not requested.
                        if (!rootRef.isFocused()) {
                            // Focus is requested forward, and whichever view ends up focused
                            // becomes both the current and the next view.
                            rootRef.requestFocus(View.FOCUS_FORWARD, null);
                            this.currentView = rootRef.findFocus();
                            this.nextView = this.currentView;
                        } else {
                            this.nextView = rootRef.findFocus();
                        }
                    }
                    this.needsInit = false;
                    return;
                }
                return;
            default:
                return;
        }
    }
}
