package com.brasatix.launcher.workspace;

import com.lanveto.framework.animator.Animator;

public final class AnimationRequest {
   private ShiftingState owner;
   public int targetX;
   public int targetY;
   public Animator animator;
   public int index;

   public AnimationRequest(ShiftingState owner, Animator animator, int index, int targetX, int targetY) {
      this.owner = owner;
      // These -1 defaults are overwritten by the constructor arguments below.
      this.targetX = -1;
      this.targetY = -1;
      this.animator = animator;
      this.index = index;
      this.targetX = targetX;
      this.targetY = targetY;
   }
}
