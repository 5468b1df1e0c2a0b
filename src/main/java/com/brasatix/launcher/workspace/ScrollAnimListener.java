/*
 * Animator listener that, when its animation ends, re-arms the long-press selector through
 * release() and gives the workspace a new AnimatorSet as edgeTurnAnimator. Its start and cancel
 * callbacks do nothing, so a cancelled animation changes neither.
 */
package com.brasatix.launcher.workspace;

import com.lanveto.framework.animator.Animator;
import com.lanveto.framework.animator.AnimatorListener;
import com.lanveto.framework.animator.AnimatorSet;

final class ScrollAnimListener implements AnimatorListener {
   private LongPressState selector;
   private PagedLayout workspace;

   ScrollAnimListener(PagedLayout workspace, LongPressState selector) {
      this.workspace = workspace;
      this.selector = selector;
   }

   @Override
   public final void onAnimationStart() {}

   @Override
   public final void onAnimationEnd(Animator animator) {
      this.selector.release();
      this.workspace.edgeTurnAnimator = new AnimatorSet();
   }

   @Override
   public final void onAnimationCancel(Animator animator) {}
}
