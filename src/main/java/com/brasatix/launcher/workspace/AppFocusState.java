/*
 * State entered when an item is opened. On entry it animates the host's items out and notifies the
 * host's drop listener that an item was removed. When the entering transition is a TimedState, it
 * only attaches a listener carrying that transition to the shared scrollAnimator. Otherwise it
 * configures and starts that animator itself with an AppLaunchListener. On leaving through an
 * input-event transition, it detaches the stored listener, cancels the animator and reports a
 * hover to the drop listener.
 */
package com.brasatix.launcher.workspace;

import android.view.animation.AccelerateInterpolator;

import com.lanveto.framework.animator.AnimatorListener;
import com.brasatix.launcher.IconDimens;
import com.brasatix.launcher.statemachine.HierarchicalState;
import com.brasatix.launcher.statemachine.InputEventTransition;
import com.brasatix.launcher.statemachine.Transition;
import com.brasatix.launcher.util.Logger;

public final class AppFocusState extends HierarchicalState {
   final GLSquaredView host;
   private AnimatorListener currentAnim;

   public AppFocusState(GLSquaredView host, HierarchicalState parent, String name) {
      super(parent, name);
      this.currentAnim = null;
      this.host = host;
   }

   @Override
   protected final void onEnter(Transition transition) {
      Logger.println(3, "IPhoneStateApp", this + ".onEnter(" + transition + ")");
      this.host.animateItemsOut();
      // On this branch the animator is neither configured nor started, so the StartAppListener
      // only fires when the animator runs by other means.
      if(transition instanceof TimedState) {
         this.currentAnim = new StartAppListener(this, transition);
         GLSquaredView.scrollAnimator.addListener(this.currentAnim);
      } else {
         // The shared animator is reconfigured on every such entry with an accelerating curve and
         // a duration of IconDimens.sizeSmall, so earlier settings are overwritten.
         GLSquaredView.scrollAnimator.setInterpolator(new AccelerateInterpolator(1.0F));
         GLSquaredView.scrollAnimator.setDuration(IconDimens.sizeSmall);
         GLSquaredView.scrollAnimator.addListener(new AppLaunchListener(this));
         GLSquaredView.scrollAnimator.start();
      }

      if(this.host.dropListener != null) {
         this.host.dropListener.onItemRemoved(this.host);
      }

   }

   @Override
   protected final void onLeave(Transition transition) {
      Logger.println(3, "IPhoneStateApp", this + ".onLeave(" + transition + ")");
      if(transition instanceof InputEventTransition) {
         // The listener removed is the one held by the state at index 2 of host.states, not
         // necessarily this instance; anything other than an AppFocusState there throws
         // ClassCastException.
         AppFocusState appState = (AppFocusState)this.host.states[2];
         GLSquaredView.scrollAnimator.removeListener(appState.currentAnim);
         GLSquaredView.scrollAnimator.cancel();
         if(this.host.dropListener != null) {
            this.host.dropListener.onItemHovered(this.host);
         }
      }

   }
}
