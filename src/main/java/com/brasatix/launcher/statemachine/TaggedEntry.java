/*
 * Event identified by a key and a tag number. It carries optional data that plays no part in
 * equality, and its event type is the default 0.
 */
package com.brasatix.launcher.statemachine;

public final class TaggedEntry extends Event {
	private Object data;
	private Object key;
	private int type2;

	@SuppressWarnings("unused")
	public TaggedEntry(Object key, int type) {
		this.key = key;
		this.type2 = type;
	}

	@SuppressWarnings("unused")
	public final Object getData() {
		return data;
	}

	@SuppressWarnings("unused")
	public final void setData(Object d) {
		data = d;
	}

	/**
	 * Keys are compared by reference, not equals(), so two entries match only when they share the
	 * same key object and the same tag number.
	 */
	public final boolean equals(Object object) {
		return object != null && (object instanceof TaggedEntry)
				&& key == ((TaggedEntry) object).key
				&& type2 == ((TaggedEntry) object).type2;
	}
}
