/*
 * Transition that recognises a long press inside a bounds rectangle, driven by a stage counter and
 * the press timer inherited from TimedState. A pointer entering the bounds stamps the press time
 * and schedules a check. testObjectEvent matches when that check arrives at least 500 ms after the
 * stamp. release() then re-arms a held long press that can match again while the static touch
 * point stays inside the bounds.
 */
package com.brasatix.launcher.workspace;

import android.graphics.Rect;

import com.brasatix.launcher.statemachine.HierarchicalState;
import com.brasatix.launcher.statemachine.KeyInputEvent;
import com.brasatix.launcher.statemachine.ObjectEvent;
import com.brasatix.launcher.statemachine.PointerEvent;
import com.brasatix.launcher.statemachine.TouchEvent;

public final class LongPressState extends TimedState {
   /**
    * Starts as an empty Rect; setBounds stores the caller's Rect itself, so later changes to it
    * also move the bounds.
    */
   private Rect bounds;
   // 0 idle, 1 tracking, 2 pressed inside the bounds, 3 long press recognized
   private int stage;
   private PagedLayout workspace;
   private boolean pendingLongPress;

   public LongPressState(PagedLayout workspace, HierarchicalState from) {
      super(workspace, from, null, 14);
      this.stage = 0;
      this.bounds = new Rect();
      this.pendingLongPress = false;
      this.workspace = workspace;
      this.addKeyCode(57);
      this.withKeyType(1);
   }

   @Override
   public final void onEnter() {
      this.stage = 0;
   }

   public final void setBounds(Rect bounds) {
      this.bounds = bounds;
   }

   @Override
   public final boolean testObjectEvent(ObjectEvent event) {
      boolean matched;
      // Needs stage 2 and an event carrying this transition at least 500 ms after markPressed;
      // clearPress zeroes the stamp so the same press cannot match twice.
      if(this.stage == 2 && this.isLongPressed(event, 500)) {
         this.stage = 3;
         this.clearPress();
         matched = true;
      } else if(this.pendingLongPress && this.bounds.contains(GLSquaredView.touchX, GLSquaredView.touchY) && this.isLongPressed(event, 500)) {
         this.stage = 3;
         this.pendingLongPress = false;
         this.clearPress();
         matched = true;
      } else {
         matched = false;
      }

      return matched;
   }

   @Override
   public final boolean testTouch(TouchEvent event) {
      // A touch with action 2 that the base also accepts resets the stage, so the next pointer
      // event restarts tracking; touches never fire this transition.
      if(super.testTouch(event) && event.getAction() == 2) {
         this.stage = 0;
      }

      return false;
   }

   @Override
   public final boolean testKey(KeyInputEvent event) {
      boolean matched = false;
      if(super.testKey(event)) {
         // Key 57 resets the stage, while any other key the base accepts fires the transition at
         // once.
         if(event.getKeyCode() == 57) {
            this.stage = 0;
         } else {
            matched = true;
         }
      }

      return matched;
   }

   @Override
   public final boolean testPointer(PointerEvent event) {
      // Stage 0 only arms tracking, so the first pointer event after entry is never tested against
      // the bounds.
      if(this.stage == 0) {
         this.stage = 1;
      } else if(this.stage == 1 || this.stage == 2) {
         int x = event.getX();
         int y = event.getY();
         if(this.bounds.contains(x, y)) {
            // Only the first move inside from stage 1 stamps and schedules, so the 500 ms count
            // from the moment the pointer entered.
            if(this.stage == 1) {
               this.stage = 2;
               this.markPressed();
               this.schedulePress(500);
            }
         } else {
            // Leaving the bounds restamps the time and drops to stage 1, so the pointer has to
            // re-enter and wait the full 500 ms again.
            this.markPressed();
            this.stage = 1;
         }
      }

      return false;
   }

   /**
    * Left empty, so pressX and pressY stay -1.
    */
   @Override
   public final void setPressX(int x) {}

   /**
    * Clears both flags that release() sets; the hold runnable already posted by scheduleHold is
    * not removed here.
    */
   public final void clearPending() {
      this.pendingLongPress = false;
      this.dragging = false;
   }

   @Override
   public final void setPressY(int y) {}

   public final Rect getBounds() {
      return this.bounds;
   }

   public final void release() {
      // Needs a recognised long press with the touch point still inside; e.g. bounds (0,0,100,100)
      // with touch (50,120) changes nothing, because the bottom edge is excluded.
      if(this.stage == 3 && this.bounds.contains(GLSquaredView.touchX, GLSquaredView.touchY)) {
         this.pendingLongPress = true;
         this.dragging = true;
         this.markPressed();
         this.scheduleHold();
      }

   }
}
