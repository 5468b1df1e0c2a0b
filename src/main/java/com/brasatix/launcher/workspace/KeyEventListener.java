package com.brasatix.launcher.workspace;

import android.view.KeyEvent;

import com.lanveto.framework.view.KeyHandler;
import com.brasatix.launcher.statemachine.KeyInputEvent;

/**
 * Forwards only the back key to the launcher state machine and consumes it. All other keys return
 * false, so they pass on.
 */
final class KeyEventListener implements KeyHandler {
    private GLSquaredView launcher;

    KeyEventListener(GLSquaredView launcher) {
        this.launcher = launcher;
    }

    @Override
    public final boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            launcher.stateMachine.dispatch(new KeyInputEvent(event));
            return true;
        }
        return false;
    }
}
