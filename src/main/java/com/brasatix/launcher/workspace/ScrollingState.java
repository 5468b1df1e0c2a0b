/*
 * Hierarchical state for scrolling, created under a parent with a name. Its enter and leave hooks
 * only write a level-3 log line naming the state and the transition, and the ShiftingState it
 * receives is kept in a field.
 */
package com.brasatix.launcher.workspace;

import com.brasatix.launcher.statemachine.HierarchicalState;
import com.brasatix.launcher.statemachine.Transition;
import com.brasatix.launcher.util.Logger;

public final class ScrollingState extends HierarchicalState {
   private ShiftingState host;

   public ScrollingState(ShiftingState host, HierarchicalState parent, String name) {
      super(parent, name);
      this.host = host;
   }

   @Override
   protected final void onEnter(Transition transition) {
      Logger.println(3, "IPhoneStateScrolling", this + ".onEnter(" + transition + ")");
   }

   @Override
   protected final void onLeave(Transition transition) {
      Logger.println(3, "IPhoneStateScrolling", this + ".onLeave(" + transition + ")");
   }
}
