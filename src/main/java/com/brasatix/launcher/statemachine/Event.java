/*
 * Base state-machine event carrying an integer type. The default constructor gives type 0, which
 * no InputEventTransition flag bit can match.
 */
package com.brasatix.launcher.statemachine;

public class Event {

	private int type;

	public Event() {
		type = 0;
	}

	public Event(int type) {
		this.type = type;
	}

	public final int getType() {
		return type;
	}

	@Override
	public String toString() {
		return getClass().getName() + "[]";
	}
}
