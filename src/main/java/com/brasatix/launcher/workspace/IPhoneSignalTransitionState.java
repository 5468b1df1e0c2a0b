/*
 * Tagged transition that, once the tagged test passes, takes the Element from the entry's data and
 * keeps it. A state entered through it, as IPhoneStatePuttingDownState does, can then read it
 * through getItem.
 */
package com.brasatix.launcher.workspace;

import com.brasatix.launcher.AnalyticsReporter;
import com.brasatix.launcher.core.model.Element;
import com.brasatix.launcher.statemachine.HierarchicalState;
import com.brasatix.launcher.statemachine.Event;
import com.brasatix.launcher.statemachine.TaggedEntry;
import com.brasatix.launcher.statemachine.TaggedTransition;

public final class IPhoneSignalTransitionState extends TaggedTransition {

	private GLSquaredView layout;
	private Element item;
	
	public IPhoneSignalTransitionState(GLSquaredView layout, HierarchicalState target, HierarchicalState source){
		super(target, source);
		
		this.layout = layout;
	}
	
	@Override
	protected final boolean test(Event event) {
		if (!super.test(event)) {
			return false;
		}
		TaggedEntry entry = (TaggedEntry)event;
		// With no data, item keeps any earlier value and an error is reported, yet the test still
		// returns true.
		if(entry.getData() != null){
			item = (Element) entry.getData();
		}
		else{
			AnalyticsReporter.logErrorMessage("IPhoneSignalTransition:eventTest", "param is not set.");
		}
		
		return true;
	}
	
	public final Element getItem(){
		return item;
	}
}
