/*
 * Transition listener that cancels the drag held by the PickedUp state in shakingStates[1]. It
 * does so only when a LongPressState transition fires and PagedLayout.dispatchEdgeTransition then
 * returns true for this workspace.
 */
package com.brasatix.launcher.workspace;

import com.brasatix.launcher.statemachine.Event;
import com.brasatix.launcher.statemachine.Transition;
import com.brasatix.launcher.statemachine.TransitionListener;

final class PickedUpListener implements TransitionListener {
   private PagedLayout workspace;

   PickedUpListener(PagedLayout workspace) {
      this.workspace = workspace;
   }

   @Override
   public final void onTransition(Event e, Transition t) {
      if(t instanceof LongPressState && PagedLayout.dispatchEdgeTransition(this.workspace, t)) {
         ((PickedUpState)this.workspace.shakingStates[1]).cancelDrag();
      }
   }
}
