/*
 * Animator listener that moves the workspace one page when its animation ends: a positive
 * direction steps to the previous page, a negative one to the next page, and zero leaves the page
 * unchanged.
 */
package com.brasatix.launcher.workspace;

import com.lanveto.framework.animator.Animator;
import com.lanveto.framework.animator.AnimatorListener;

final class PageStepAnimListener implements AnimatorListener {
   private int direction;
   private PagedLayout workspace;

   PageStepAnimListener(PagedLayout workspace, int direction) {
      this.workspace = workspace;
      this.direction = direction;
   }

   @Override
   public final void onAnimationStart() {}

   @Override
   public final void onAnimationEnd(Animator animator) {
      if(this.direction > 0) {
         this.workspace.setCurrentPage(this.workspace.getCurrentPage() - 1);
      } else if(this.direction < 0) {
         this.workspace.setCurrentPage(this.workspace.getCurrentPage() + 1);
      }
   }

   @Override
   public final void onAnimationCancel(Animator animator) {}
}
