/*
 * Gesture listener that only reacts to flings. It stores the horizontal fling velocity, truncated
 * to an int, in the ScrollGestureHandler's scrollOffset. It also logs flings whose speed lies
 * strictly between that handler's minOffset and maxOffset. Every callback returns false.
 */
package com.brasatix.launcher.workspace;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.brasatix.launcher.util.Logger;

final class FlingSpeedListener implements GestureDetector.OnGestureListener {
   private ShiftingState tracker;
   private ScrollGestureHandler scroller;

   FlingSpeedListener(ScrollGestureHandler scroller, ShiftingState tracker) {
      this.scroller = scroller;
      this.tracker = tracker;
   }

   @Override
   public final boolean onDown(MotionEvent event) {
      return false;
   }

   @Override
   public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
      // Counts and logs flings whose speed lies inside the handler's range
      if(this.scroller.minOffset < Math.abs(velocityX) && Math.abs(velocityX) < this.scroller.maxOffset) {
         // The counter is the static PagedLayout.instanceCount, shared across instances, and it
         // grows only for flings in range.
         ++PagedLayout.instanceCount;
         StringBuilder message = (new StringBuilder()).append(PagedLayout.instanceCount).append(":v is ").append(velocityX);
         Logger.println(3, "TransitionSpeedMeasure", message.append(" vl is ").append(velocityY).toString());
      }
      // Set for every fling, in range or not; the cast keeps the sign and drops the fraction, e.g.
      // -1250.7 becomes -1250.
      this.scroller.scrollOffset = (int)velocityX;
      return false;
   }

   @Override
   public final void onLongPress(MotionEvent event) {}

   @Override
   public final boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
      return false;
   }

   @Override
   public final void onShowPress(MotionEvent event) {}

   @Override
   public final boolean onSingleTapUp(MotionEvent event) {
      return false;
   }
}
