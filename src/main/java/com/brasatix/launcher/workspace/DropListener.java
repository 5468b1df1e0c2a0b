package com.brasatix.launcher.workspace;

import com.brasatix.launcher.statemachine.Event;
import com.brasatix.launcher.statemachine.Transition;
import com.brasatix.launcher.statemachine.TransitionListener;

final class DropListener implements TransitionListener {
   private PagedLayout workspace;

   DropListener(PagedLayout workspace) {
      this.workspace = workspace;
   }

   @Override
   public final void onTransition(Event event, Transition transition) {
      // Same rule as PickedUpListener: a long press owned by this workspace cancels the drag in
      // the PickedUp state at shakingStates[1].
      if(transition instanceof LongPressState && PagedLayout.dispatchEdgeTransition(this.workspace, transition)) {
         ((PickedUpState)this.workspace.shakingStates[1]).cancelDrag();
      }
   }
}
