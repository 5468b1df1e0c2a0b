/*
 * Transition that fires when the event is a TaggedEntry equal to one of the entries registered
 * with addEntry.
 */
package com.brasatix.launcher.statemachine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaggedTransition extends Transition {

	/**
	 * Created on the first addEntry call. While it is null, test rejects every event.
	 */
	private List entries = null;

	public TaggedTransition(HierarchicalState src, HierarchicalState target) {
		super(src, target);
	}

	public final void addEntry(Object key, int type) {
		if (entries == null)
			entries = new ArrayList();
		entries.add(new TaggedEntry(key, type));
	}

	@Override
	protected boolean test(Event event) {
		if (entries != null && event instanceof TaggedEntry) {
			TaggedEntry entry = (TaggedEntry) event;
			for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
				TaggedEntry candidate = (TaggedEntry) iterator.next();
				// Matching uses TaggedEntry.equals, so the event's key must be the very object
				// passed to addEntry.
				if (candidate.equals(entry))
					return true;
			}
		}
		return false;
	}
}
