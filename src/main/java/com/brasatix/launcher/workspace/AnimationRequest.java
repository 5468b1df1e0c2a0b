/*
 * Holds the parameters of one scroll animation: the owning ShiftingState, an animator, a direction
 * value, and start and end x positions, all set by the constructor.
 */
package com.brasatix.launcher.workspace;

import com.lanveto.framework.animator.Animator;

public final class AnimationRequest {
   private ShiftingState owner;
   public int startX;
   public int endX;
   public Animator animator;
   public int direction;

   public AnimationRequest(ShiftingState owner, Animator animator, int direction, int startX, int endX) {
      this.owner = owner;
      this.startX = -1;
      this.endX = -1;
      this.animator = animator;
      this.direction = direction;
      this.startX = startX;
      this.endX = endX;
   }
}
