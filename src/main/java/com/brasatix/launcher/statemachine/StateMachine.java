/*
 * Keeps current, the innermost active state, and a FIFO of events; start enters the root down its
 * initial chain. For each event, handle picks the innermost matching transition and leaves states
 * until current is an ancestor of the target. It then runs the transition's action and enters down
 * to the target and its initial sub-states. The root must exist before start, since start
 * dereferences it.
 */
package com.brasatix.launcher.statemachine;

import java.util.ArrayDeque;

/**
 * Runs a tree of HierarchicalStates. Every transition of the active states tests each event; the
 * first that matches, innermost state first, fires. An event dispatched while another is being
 * handled waits until that one is done.
 */
public class StateMachine {
	/**
	 * Set by HierarchicalState's machine constructor; start needs it non-null.
	 */
	HierarchicalState root;
	private HierarchicalState current;
	private final ArrayDeque<Event> queue = new ArrayDeque<Event>();
	/**
	 * Guards against re-entry: a dispatch from inside a transition's action only queues the event
	 * for the running loop.
	 */
	private boolean dispatching = false;

	/**
	 * Enters the root and its initial sub-states.
	 */
	public void start() {
		enter(root, null);
	}

	public void dispatch(Event event) {
		queue.add(event);
		if (dispatching)
			return;
		dispatching = true;
		try {
			while (!queue.isEmpty())
				handle(queue.poll());
		} finally {
			dispatching = false;
			// If a handler throws, the events still queued are dropped, so the next dispatch
			// starts with an empty queue.
			queue.clear();
		}
	}

	private void handle(Event event) {
		Transition fired = null;
		// Every transition sees the event, since tests record presses and feed gestures.
		for (HierarchicalState s = current; s != null; s = s.parent) {
			for (int i = 0; i < s.transitions.size(); i++) {
				Transition t = s.transitions.get(i);
				if (t.test(event) && fired == null)
					fired = t;
			}
		}
		if (fired == null)
			return;
		HierarchicalState target = fired.getTarget();
		if (target != null) {
			// Example: current C under B under A, target D under A. C is left, then B; A is an
			// ancestor of D, so the loop stops. A self-transition leaves the current state too,
			// since no state is its own ancestor, and enter brings it back.
			while (current != null && !isAncestor(current, target)) {
				current.leave(fired);
				current = current.parent;
			}
		}
		// The action runs between leaving and entering, when the old states are inactive and the
		// target is not yet entered.
		fired.dispatch(event);
		if (target != null)
			enter(target, fired);
	}

	private static boolean isAncestor(HierarchicalState state, HierarchicalState of) {
		// Starts from of.parent, so a state is never its own ancestor.
		for (HierarchicalState s = of.parent; s != null; s = s.parent)
			if (s == state)
				return true;
		return false;
	}

	/**
	 * Enters the states from below the active one down to target, outermost first, then the
	 * initial sub-states.
	 */
	private void enter(HierarchicalState target, Transition transition) {
		enterPath(target, transition);
		while (current.initialState != null) {
			current = current.initialState;
			current.enter(transition);
		}
	}

	private void enterPath(HierarchicalState state, Transition transition) {
		// Recurses up until the parent is current, then enters on the way back down, outermost
		// first. When current is null this stops at the root, whose parent is also null.
		if (state.parent != current)
			enterPath(state.parent, transition);
		current = state;
		state.enter(transition);
	}
}
