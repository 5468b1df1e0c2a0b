package com.lanveto.framework.view;

import android.view.KeyEvent;

/**
 * Implemented by objects that take key events tagged with an id.
 */
public interface KeyHandler {

	/** Dispatches a key event.  */
	boolean dispatchKeyEvent(int eventId, KeyEvent event);
	
}
