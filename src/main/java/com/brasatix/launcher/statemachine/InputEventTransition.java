/*
 * Transition that fires on input events chosen by a bit mask of event types. An event's type is
 * ANDed with flags, and only a nonzero result routes it to the test for its kind. The builder
 * methods set the matching bit as they configure a kind: withTouchMask enables touch (2), and
 * withKeyType or addKeyCode enable key (1). The pointer (4) and object (8) bits come only from the
 * flags constructor argument.
 */
package com.brasatix.launcher.statemachine;

import java.util.ArrayList;

import android.util.Log;

import com.brasatix.launcher.util.Logger;

public class InputEventTransition extends Transition {

	/**
	 * Bits of TouchEvent actions to accept: 1 for press, 2 for release.
	 */
	private int touchMask;

	/**
	 * Key codes to accept, stored boxed and unboxed for comparison in testKey.
	 */
	private ArrayList keyCodes = new ArrayList();
	private int keyType;

	/**
	 * Accepted event types, one bit per Event type value: 1 key, 2 touch, 4 pointer, 8 object.
	 */
	private int flags = 0;

	public InputEventTransition(HierarchicalState source, HierarchicalState target) {
		super(source, target);
	}

	public InputEventTransition(HierarchicalState source, HierarchicalState target,
			int flags) {
		super(source, target);
		this.flags = flags;		
	}
	
	public final InputEventTransition withTouchMask(int touchMask) {
		flags |= 2;
		this.touchMask = touchMask;
		return this;
	}

	@SuppressWarnings("unused")
	public boolean testObjectEvent(ObjectEvent event) {
		return false;
	}
	
	@Override
	protected boolean test(Event event) {
		boolean testResult = false;
		Logger.println(Log.DEBUG, "InputEventTransition", "eventTest "
				+ event);
		// The switch compares the whole type value, so it relies on each event type being a single
		// bit.
		if ((event.getType() & flags) != 0) {
			switch (event.getType()) {
			case 2:
				Logger.println(Log.DEBUG, "InputEventTransition",
						"testTouch.");
				testResult = testTouch((TouchEvent) event);
				break;

			case 1:
				testResult = testKey((KeyInputEvent) event);
				break;

			case 4:
				testResult = testPointer((PointerEvent) event);
				break;
			case 8:
				testResult = testObjectEvent((ObjectEvent) event);
				break;
			default:
				break;
			}
		}

		return testResult;
	}

	public boolean testTouch(TouchEvent event) {
		Logger.println(Log.DEBUG, "InputEventTransition", "testTouch"
				+ touchMask + "event = " + event);
		// A touchMask of 3 accepts both press (1) and release (2). Action 0 never passes.
		return (touchMask & event.getAction()) != 0;
	}

	public boolean testKey(KeyInputEvent event) {
		boolean testResult = false;
		Logger.println(Log.DEBUG, "InputEventTransition",
				"mKeys.size()" + keyCodes.size());

		for (int i = 0; i < keyCodes.size(); i++) {
			Logger.println(Log.DEBUG, "InputEventTransition", "event.getKeyType() "
					+ event.getAction() + " mKeytype " + keyType
					+ " getKey() " + keyCodes.get(i));
			// A key matches when its action bit is in keyType and its code is in the list. For
			// example, keyType 1 with code 4 accepts a press of key 4 but not its release (action
			// 2). With an empty list, nothing matches.
			if ((event.getAction() & keyType) != 0
					&& event.getKeyCode() == (Integer) keyCodes.get(i)) {
				testResult = true;
				break;
			}
		}
		return testResult;
	}

	public boolean testPointer(@SuppressWarnings("unused") PointerEvent event) {
		// Any pointer event passes once bit 4 is in flags.
		return true;
	}

	public final InputEventTransition withKeyType(int keyType) {
		flags |= 1;
		this.keyType = keyType;
		return this;
	}

	public final InputEventTransition addKeyCode(int keycode) {
		flags |= 1;
		keyCodes.add(keycode);
		return this;
	}
}
