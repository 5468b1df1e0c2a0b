/*
 * Callback that receives a fired event together with its transition, called from
 * Transition.dispatch.
 */
package com.brasatix.launcher.statemachine;

public interface TransitionListener {
	void onTransition(Event event, Transition transition);
}
