package com.lanveto.framework.view;

/**
 * Implemented by objects that can report whether they are closed.
 */
public interface Closable {

	/** @return Returns true if the instance is closed.  */
	public boolean isClosed();
	
}
