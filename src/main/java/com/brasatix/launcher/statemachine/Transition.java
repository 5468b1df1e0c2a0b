/*
 * Base edge of the hierarchical state machine. The constructor registers the transition with its
 * source state, and subclasses override test to decide whether an event fires it. dispatch
 * forwards a fired event, together with this transition, to the optional listener.
 */
package com.brasatix.launcher.statemachine;

import android.util.Log;

import com.brasatix.launcher.util.Logger;

public class Transition {
	private HierarchicalState source;
	private HierarchicalState target;
	private TransitionListener listener = null;

	protected void onEnter() {
	}

	public Transition(HierarchicalState source, HierarchicalState target) {
		this.source = source;
		this.target = target;
		// Registering here makes each constructed transition part of its source state at once, so
		// the source must not be null.
		source.addTransition(this);
	}

	public final void setListener(TransitionListener l) {
		listener = l;
	}

	@SuppressWarnings("unused")
	protected boolean test(Event event) {
		// The base test rejects every event, and subclasses override it to accept some.
		return false;
	}

	final void dispatch(Event event) {
		Logger.println(Log.DEBUG, "iPhoneLauncher", this + "action()");
		// With no listener set, dispatch only logs.
		if (listener != null)
			listener.onTransition(event, this);
	}

	public final HierarchicalState getTarget() {
		return target;
	}

	@Override
	public String toString() {
		// A null target is allowed and printed as a targetless state.
		if (target != null) {
			return getClass().getName() + "[" + source.getName() + "-->"
					+ target.getName() + "]";
		} else {
			return getClass().getName() + "[" + source.getName()
					+ "-->targetless state]";
		}
	}
}
