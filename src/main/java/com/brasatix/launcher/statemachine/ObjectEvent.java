/*
 * Event of type 8 wrapping an arbitrary value, which InputEventTransition passes to
 * testObjectEvent.
 */
package com.brasatix.launcher.statemachine;

public final class ObjectEvent extends Event {
	private Object value = null;
	private int eventType;

	@SuppressWarnings("unused")
	public ObjectEvent(Object value) {
		super(8);
		this.value = value;
		eventType = 1;
	}
	
	public final Object getValue() {
		return value;
	}

}
