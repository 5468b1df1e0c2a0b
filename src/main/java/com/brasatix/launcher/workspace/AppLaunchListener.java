/*
 * Animator listener that, once an animation ends, passes a new AnimatorSet to
 * GLSquaredView.setScrollAnimator so later animations start from a fresh shared set; start and
 * cancel do nothing.
 */
package com.brasatix.launcher.workspace;

import com.lanveto.framework.animator.Animator;
import com.lanveto.framework.animator.AnimatorListener;
import com.lanveto.framework.animator.AnimatorSet;

final class AppLaunchListener
  implements AnimatorListener
{
  private AppFocusState state;

  AppLaunchListener(AppFocusState paramIPhoneStateApp)
  {
    state = paramIPhoneStateApp;
  }

  @Override
  public final void onAnimationStart()
  {
  }

  @Override
  public final void onAnimationEnd(Animator animator)
  {
    GLSquaredView.setScrollAnimator(new AnimatorSet());
  }

  @Override
  public final void onAnimationCancel(Animator animator)
  {
  }
}
