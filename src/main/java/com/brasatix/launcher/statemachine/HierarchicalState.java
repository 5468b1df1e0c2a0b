/*
 * Represents one node of the state tree that StateMachine walks through parent links and the
 * per-state transition lists. The machine calls enter and leave when it moves between states;
 * these wrap the protected onEnter and onLeave hooks, which subclasses override. The root's
 * constructor registers it on the machine; child states only link to their parent, and a parent
 * picks its entry child through setInitialState.
 */
package com.brasatix.launcher.statemachine;

import java.util.ArrayList;

/**
 * A state of a StateMachine. The root is built on the machine, every other state on its parent.
 * Entering a state enters its initial sub-state too; the transitions of a state apply while it or
 * any of its sub-states is active.
 */
public class HierarchicalState {
	private final String name;
	/**
	 * Null only for the root, which is where StateMachine stops its walks up the tree.
	 */
	final HierarchicalState parent;
	final ArrayList<Transition> transitions = new ArrayList<Transition>();
	/**
	 * Null for a leaf; StateMachine.enter follows this chain until it reaches one.
	 */
	HierarchicalState initialState = null;
	private boolean active = false;

	public HierarchicalState(StateMachine machine, String name) {
		this.name = name;
		parent = null;
		machine.root = this;
	}

	public HierarchicalState(HierarchicalState parent, String name) {
		this.name = name;
		this.parent = parent;
	}

	final void addTransition(Transition transition) {
		transitions.add(transition);
	}

	public final String getName() {
		return name;
	}

	public final void setInitialState(HierarchicalState state) {
		initialState = state;
	}

	public final boolean isActive() {
		return active;
	}

	final void enter(Transition transition) {
		active = true;
		// The state's transitions are notified before its own hook runs, so they start every entry
		// fresh.
		for (int i = 0; i < transitions.size(); i++)
			transitions.get(i).onEnter();
		onEnter(transition);
	}

	final void leave(Transition transition) {
		// onLeave runs while the state still reports itself active.
		onLeave(transition);
		active = false;
	}

	protected void onEnter(Transition transition) {
	}

	protected void onLeave(Transition transition) {
	}
}
