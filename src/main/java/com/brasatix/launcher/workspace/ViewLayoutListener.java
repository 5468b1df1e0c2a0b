/*
 * On each bounds change of a watched view, starts the launcher's shared animator if it is idle,
 * adding a new LayoutAnimationListener first; while it runs, further changes do nothing.
 */
package com.brasatix.launcher.workspace;

import com.lanveto.framework.view.BaseView;
import com.lanveto.framework.view.ViewBoundsListener;

final class ViewLayoutListener implements ViewBoundsListener {
    final GLSquaredView launcher;

    ViewLayoutListener(GLSquaredView launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onBoundsChanged(BaseView target, int left, int top,
                                      int oldLeft, int oldTop) {
        if (!launcher.animator.isRunning()) {
            launcher.animator.addListener(new LayoutAnimationListener(this));
            launcher.animator.start();
        }
    }
}
