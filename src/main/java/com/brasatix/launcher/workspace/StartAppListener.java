/*
 * Runs the launch step when the shared scroll animator ends. For a timed transition it marks the
 * target item launched in the host's adapter and posts tag 22 to the host's state machine, then it
 * removes itself from the animator.
 */
package com.brasatix.launcher.workspace;

import com.lanveto.framework.animator.Animator;
import com.lanveto.framework.animator.AnimatorListener;
import com.brasatix.launcher.statemachine.TaggedEntry;
import com.brasatix.launcher.statemachine.Transition;
import com.brasatix.launcher.util.Logger;

final class StartAppListener
  implements AnimatorListener
{
  private AppFocusState state;
  private Transition transition;

  StartAppListener(AppFocusState paramIPhoneStateApp, Transition paramTransition)
  {
    state = paramIPhoneStateApp;
    transition = paramTransition;
  }

  @Override
  public final void onAnimationStart()
  {
  }

  @Override
  public final void onAnimationEnd(Animator animator)
  {
    // The transition is the one captured at construction. Other kinds skip the launch but still
    // remove the listener.
    if ((transition instanceof TimedState))
    {
      TimedState localTimedState = (TimedState)transition;
      state.host.getAdapter().markLaunched(localTimedState.getTargetItem());
      Logger.println(3, "IPhoneStateApp", "start app " + localTimedState.getTargetItem());
      state.host.stateMachine.dispatch(new TaggedEntry(state.host, 22));
    }
    // Removing the listener keeps a later run of the shared animator from launching the item
    // again.
    GLSquaredView.scrollAnimator.removeListener(this);
  }

  @Override
  public final void onAnimationCancel(Animator animator)
  {
  }
}
