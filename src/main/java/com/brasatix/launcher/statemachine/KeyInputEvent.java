/*
 * Key event of type 1 that holds the key code and an action bit: 1 for a press, 2 for any other
 * key action.
 */
package com.brasatix.launcher.statemachine;

import android.view.KeyEvent;

public final class KeyInputEvent extends Event {

	private int keyCode;

	private int action;

	public KeyInputEvent() {
		super(1);
		// The no-argument form builds a press of key code 57.
		keyCode = 57;
		action = 1;
	}

	public KeyInputEvent(KeyEvent keyevent) {
		super(1);
		keyCode = keyevent.getKeyCode();
		// 1 = pressed, 2 = released
		action = keyevent.getAction() != KeyEvent.ACTION_DOWN ? 2
				: 1;
	}

	public final int getAction() {
		return action;
	}

	public final int getKeyCode() {
		return keyCode;
	}
}
