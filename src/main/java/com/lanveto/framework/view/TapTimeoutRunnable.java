package com.lanveto.framework.view;

import android.view.ViewConfiguration;

final class TapTimeoutRunnable implements Runnable {

    private BaseView view;

    TapTimeoutRunnable(BaseView target) {
        this.view = target;
    }

    @Override
    public final void run() {
        final BaseView view = this.view;

        view.privateFlags &= ~0x2000000;
        view.privateFlags |= 0x4000;
        view.markDirty();

        // The long-press check is posted, shortened by the tap timeout already passed, while bit
        // 0x200000 stays set in viewFlags.
        if ((view.viewFlags & 0x200000) == 0x200000) {
            BaseView.postLongPressCheck(view, ViewConfiguration.getTapTimeout());
        }

    }
}
