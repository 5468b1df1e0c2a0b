/*
 * Runnable that clears its view's pressed state when it runs, ending the pressed feedback after a
 * touch.
 */
package com.lanveto.framework.view;

final class PressResetTask implements Runnable {
    private BaseView view;

    PressResetTask(BaseView view){
        this(view, (byte)0);
    }

    private PressResetTask(BaseView view, byte marker) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.setPressed(false);
    }
}
