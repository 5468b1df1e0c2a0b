package com.brasatix.launcher.workspace;

import android.view.KeyEvent;

import com.lanveto.framework.view.KeyHandler;
import com.brasatix.launcher.statemachine.KeyInputEvent;

/**
 * Forwards only key code 4 to the launcher state machine and consumes it. All other keys return
 * false, so they pass on.
 */
final class KeyEventListener implements KeyHandler {
    private GLSquaredView launcher;

    KeyEventListener(GLSquaredView launcher) {
        this.launcher = launcher;
    }

    @Override
    public final boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            launcher.stateMachine.dispatch(new KeyInputEvent(event));
            return true;
        }
        return false;
    }
}
