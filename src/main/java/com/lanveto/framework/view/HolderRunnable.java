/*
 * Keeps a reference to one BaseView; the byte constructor argument is ignored and run has an empty
 * body.
 */
package com.lanveto.framework.view;

final class HolderRunnable implements Runnable {
    private BaseView owner;

    HolderRunnable(BaseView view) {
        this(view, (byte) 0);
    }

    private HolderRunnable(BaseView view, byte b) {
        this.owner = view;
    }

    @Override
    public final void run() {
    }
}
