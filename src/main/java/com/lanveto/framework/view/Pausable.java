package com.lanveto.framework.view;

/**
 * Implemented by objects that can report whether they are paused.
 */
public interface Pausable {

	/** @return Returns true if the instance is paused.  */
	public boolean isPaused();
	
}
