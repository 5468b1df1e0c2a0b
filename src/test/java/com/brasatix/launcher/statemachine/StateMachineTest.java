/*
 * Checks the order of hooks in the hierarchical state machine by logging them. Logged states
 * record enter and leave with the transition they are given, and Probe transitions record each
 * test, reset and firing. The tree is rebuilt for every test instance. start sets the initial
 * children and clears the log, and send dispatches a TaggedEntry under the shared key, so a Probe
 * matches when its tag is equal. The assertions fix which transitions are tested for an event,
 * which one fires, which states are left and entered in what order, and how an event sent during a
 * transition waits.
 */
package com.brasatix.launcher.statemachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StateMachineTest {
	private final List<String> log = new ArrayList<String>();
	private final StateMachine machine = new StateMachine();
	private final Object key = new Object();

	/** Logs its hooks, with the transition each one is given. */
	private class Logged extends HierarchicalState {
		Logged(HierarchicalState parent, String name) {
			super(parent, name);
		}

		@Override
		protected void onEnter(Transition t) {
			log.add("enter " + getName() + (t == null ? "" : " by " + t));
		}

		@Override
		protected void onLeave(Transition t) {
			log.add("leave " + getName() + " by " + t);
		}
	}

	/** A tagged transition that logs each test and each reset. */
	private class Probe extends TaggedTransition {
		private final String name;

		Probe(String name, HierarchicalState from, HierarchicalState to, int tag) {
			super(from, to);
			this.name = name;
			// Matches only entries with the test's key and this tag.
			addEntry(key, tag);
			setListener(new TransitionListener() {
				public void onTransition(Event event, Transition transition) {
					log.add("fire " + Probe.this.name);
				}
			});
		}

		@Override
		protected void onEnter() {
			log.add("reset " + name);
		}

		@Override
		protected boolean test(Event event) {
			log.add("test " + name);
			// Logs first, then leaves the matching to TaggedTransition.
			return super.test(event);
		}

		@Override
		public String toString() {
			return name;
		}
	}

	// root { a { a1 { a1x }, a2 }, b { b1 } }
	private final HierarchicalState root = new HierarchicalState(machine, "root");
	private final Logged a = new Logged(root, "a");
	private final Logged a1 = new Logged(a, "a1");
	private final Logged a1x = new Logged(a1, "a1x");
	private final Logged a2 = new Logged(a, "a2");
	private final Logged b = new Logged(root, "b");
	private final Logged b1 = new Logged(b, "b1");

	private void start() {
		root.setInitialState(a);
		a.setInitialState(a1);
		a1.setInitialState(a1x);
		b.setInitialState(b1);
		machine.start();
		// Clears the start-up entries so the log begins with the test's first event.
		log.clear();
	}

	private void send(int tag) {
		machine.dispatch(new TaggedEntry(key, tag));
	}

	@Test
	public void startEntersTheInitialChainOutermostFirst() {
		// A probe from a, here only to show its reset as a is entered.
		new Probe("t", a, b, 1);
		root.setInitialState(a);
		a.setInitialState(a1);
		a1.setInitialState(a1x);
		machine.start();
		assertEquals(List.of("reset t", "enter a", "enter a1", "enter a1x"), log);
		assertTrue(root.isActive() && a.isActive() && a1x.isActive());
		assertFalse(a2.isActive() || b.isActive());
	}

	@Test
	public void firingLeavesInnermostFirstThenEntersDownToTheInitialLeaf() {
		Probe toB = new Probe("toB", a1x, b, 1);
		new Probe("toA2", a1x, a2, 2);
		new Probe("back", b1, a1, 3);
		start();

		send(1);
		// Every active transition is tested, innermost source first and in creation order for the
		// same source, before anything is left. States are left from the leaf up to just below the
		// common ancestor root, the listener fires, then b and its initial child b1 are entered.
		assertEquals(List.of("test toB", "test toA2", "leave a1x by toB", "leave a1 by toB",
				"leave a by toB", "fire toB", "enter b by toB", "reset back", "enter b1 by toB"), log);
		assertFalse(a.isActive() || a1.isActive() || a1x.isActive());
		assertTrue(b.isActive() && b1.isActive());

		// Only the path below the common ancestor is left and entered; a1's initial child follows.
		send(3);
		log.clear();
		send(2);
		// From a1x to a2 the common ancestor is a, so a is neither left nor entered.
		assertEquals(List.of("test toB", "test toA2", "leave a1x by toA2", "leave a1 by toA2",
				"fire toA2", "enter a2 by toA2"), log);
		assertTrue(a.isActive() && a2.isActive());
		assertFalse(toB.getTarget().isActive());
	}

	@Test
	public void everyActiveTransitionSeesTheEventAndTheInnermostMatchFires() {
		new Probe("outer", a, b, 1);
		new Probe("inner", a1x, a2, 1);
		new Probe("ancestorOnly", a1, b, 2);
		new Probe("back", b1, a1, 3);
		start();

		// A transition of an ancestor applies while a descendant is the active leaf.
		send(2);
		// ancestorOnly belongs to a1, yet fires while a1x is the leaf.
		assertTrue(log.contains("fire ancestorOnly"));
		assertTrue(b1.isActive());

		send(3);
		log.clear();
		send(1);
		// Tested innermost first (inner on a1x, ancestorOnly on a1, outer on a); inner, the
		// innermost match, fires and outer does not.
		assertEquals(List.of("test inner", "test ancestorOnly", "test outer",
				"leave a1x by inner", "leave a1 by inner", "fire inner", "enter a2 by inner"), log);
	}

	@Test
	public void targetlessTransitionRunsOnlyItsListener() {
		// A null target: the listener runs, and no state is left or entered.
		new Probe("stay", a1, null, 1);
		start();
		send(1);
		assertEquals(List.of("test stay", "fire stay"), log);
		assertTrue(a1x.isActive());
	}

	@Test
	public void unmatchedEventChangesNothing() {
		new Probe("toB", a1x, b, 1);
		start();
		// No transition has tag 9, yet the active one is still tested.
		send(9);
		assertEquals(List.of("test toB"), log);
		assertTrue(a1x.isActive());
	}

	@Test
	public void eventDispatchedWhileHandlingWaitsForTheTransitionToFinish() {
		new Probe("toB", a1x, b, 1).setListener(new TransitionListener() {
			public void onTransition(Event event, Transition transition) {
				log.add("fire toB");
				send(2); // matches in a, not in b: dropped once b is entered
				send(3);
			}
		});
		new Probe("echo", a1x, a2, 2);
		new Probe("back", b1, a1, 3);
		start();

		// Events sent from the listener wait until b1 is entered: tag 2 is then tested against
		// back and misses, and tag 3 fires back.
		send(1);
		assertEquals(List.of("test toB", "test echo", "leave a1x by toB", "leave a1 by toB",
				"leave a by toB", "fire toB", "enter b by toB", "reset back", "enter b1 by toB",
				"test back", "test back", "leave b1 by back", "leave b by back", "fire back",
				"enter a by back", "enter a1 by back", "reset toB", "reset echo", "enter a1x by back"),
				log);
		// After back, a1's initial child a1x is active again.
		assertTrue(a1x.isActive());
	}
}
