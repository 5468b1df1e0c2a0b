/*
 * Transition that fires once a pointer moves far enough from the press point to start a drag.
 * testTouch and testPointer both refresh the stored press coordinates, mostly from PagedLayout's
 * static pressed position, but only testPointer can match. onEnter resets both coordinates to -1,
 * which marks them unset.
 */
package com.brasatix.launcher.workspace;

import com.brasatix.launcher.statemachine.HierarchicalState;
import com.brasatix.launcher.statemachine.InputEventTransition;
import com.brasatix.launcher.statemachine.PointerEvent;
import com.brasatix.launcher.statemachine.TouchEvent;

public final class DragStartState extends InputEventTransition {
   private int downX;
   private int downY;
   private PagedLayout workspace;
   private int lastX;

   public DragStartState(PagedLayout workspace, HierarchicalState from, HierarchicalState to) {
      super(from, to, 6);
      this.downX = -1;
      this.downY = -1;
      this.lastX = 0;
      this.workspace = workspace;
   }

   @Override
   public final void onEnter() {
      this.downX = -1;
      this.downY = -1;
   }

   @Override
   public final boolean testTouch(TouchEvent event) {
      // The event's own coordinates are used only for action 1 when neither coordinate has been
      // set since onEnter; every other touch copies PagedLayout's pressed position.
      if(event.getAction() != 1 || this.downX != -1 || this.downY != -1) {
         this.downX = PagedLayout.getPressedX();
         this.downY = PagedLayout.getPressedY();
      } else {
         this.downX = event.getX();
         this.downY = event.getY();
      }

      // Always returns false, so touch events only record the press and never fire this
      // transition.
      return false;
   }

   @Override
   public final boolean testPointer(PointerEvent event) {
      boolean matched = false;
      int x = event.getX();
      int y = event.getY();
      // The press point is read again on every pointer event, so a value stored by testTouch is
      // overwritten here.
      this.downX = PagedLayout.getPressedX();
      this.downY = PagedLayout.getPressedY();
      // Starts dragging once the pointer moved more than 15 pixels from the press
      if((this.downX == -1 || this.downY == -1 || Math.abs(x - this.downX) > 15 || Math.abs(y - this.downY) > 15) && (this.downX != -1 || this.downY != -1)) {
         // Matches when at least one coordinate is set and either one is -1 or an axis differs by
         // more than 15; e.g. press (100,200) with pointer (110,220) matches on dy 20, while
         // (110,210) does not.
         this.lastX = event.getX();
         matched = true;
      }

      return matched;
   }

   /**
    * Value stored by the last touch or pointer test, or -1 after onEnter until one of them runs.
    */
   public final int getDownX() {
      return this.downX;
   }
}
