/*
 * One step of the render loop, posted on the surface view's handler. While the view is resumed and
 * its surface exists, it lays out the root view, runs pending animations and requests a GL frame.
 * It then reposts itself so that each step keeps to frameIntervalMs.
 */
package com.lanveto.framework.view;

import com.lanveto.framework.animator.Animations;

final class RenderLoopRunnable implements Runnable {
    private RootSurfaceView surfaceView;

    RenderLoopRunnable(RootSurfaceView view) {
        this.surfaceView = view;
    }

    @Override
    public final void run() {
        long startTime = System.nanoTime();
        if (this.surfaceView.resumed && this.surfaceView.surfaceReady) {
            this.surfaceView.rootView.layoutContent();
            Animations.runPending();
            // Wait until the GL thread has rendered the requested frame.
            synchronized (this.surfaceView.renderer) {
                this.surfaceView.requestRender();
                try {
                    this.surfaceView.renderer.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }
        long loopTimeNs = System.nanoTime() - startTime;
        if (this.surfaceView.resumed && this.surfaceView.surfaceReady) {
            // Subtracts the elapsed milliseconds from the frame interval. For example, a 16 ms
            // interval with 5 ms of work waits 11 ms, while 20 ms of work reposts at once.
            long waitTimeMs = ((long) this.surfaceView.frameIntervalMs) - (loopTimeNs / 1000000);
            if (waitTimeMs > 0) {
                this.surfaceView.handler.postDelayed(this.surfaceView.renderTask, waitTimeMs);
            } else {
                this.surfaceView.handler.post(this.surfaceView.renderTask);
            }
        }
    }
}
