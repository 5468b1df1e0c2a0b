/*
 * A Runnable that, each time it runs, invalidates the PageDotsView it was given.
 */
package com.brasatix.launcher.workspace;

final class RunnableTarget implements Runnable {
    private PageDotsView mTarget;

    RunnableTarget(PageDotsView target) {
        mTarget = target;
    }

    @Override
    public final void run() {
        mTarget.invalidate();
    }
}
