/*
 * Edit-mode state for a GLSquaredView that builds a sub-state machine for picking up, putting down
 * and uninstalling items, and makes icons jiggle. The constructor creates the sub-states and
 * records PutDown and PickedUp in host.shakingStates[0] and [1]. It also wires the transitions
 * between them by event tag and precomputes 20 randomised jiggle animations. onEnter starts one of
 * those animations on each child, notifies the drop listener and appends a row unless the host is
 * a PagedGridView. onLeave stops the animations, recycles rows, scrolls back if the current page
 * is gone and refreshes the host.
 */
package com.brasatix.launcher.workspace;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.lanveto.framework.animator.AnimatorSet;
import com.lanveto.framework.animator.ObjectAnimator;
import com.lanveto.framework.view.BaseView;
import com.lanveto.framework.view.GLViewGroup;
import com.brasatix.launcher.AnalyticsReporter;
import com.brasatix.launcher.IconDimens;
import com.brasatix.launcher.core.model.IconView;
import com.brasatix.launcher.exception.PageFullException;
import com.brasatix.launcher.statemachine.HierarchicalState;
import com.brasatix.launcher.statemachine.TaggedTransition;
import com.brasatix.launcher.statemachine.Transition;
import com.brasatix.launcher.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class ShakingState extends HierarchicalState {
   /**
    * Holds five interpolators after construction; index 1, the AccelerateInterpolator, is the one
    * every rotation uses.
    */
   private List interpolators;
   /**
    * Twenty AnimationSets built in mirrored pairs from the ten translations and ten rotations;
    * animateView picks among them at random.
    */
   private Animation[] combinedAnims;
   final GLSquaredView host;
   private Animation[] translateAnims;
   private Random random;
   private Animation[] rotateAnims;

   public ShakingState(GLSquaredView host, HierarchicalState parent, String name) {
      super(parent, name);
      this.random = new Random();
      this.interpolators = new ArrayList();
      this.rotateAnims = new Animation[10];
      this.translateAnims = new Animation[10];
      this.combinedAnims = new Animation[20];
      this.host = host;
      PickedUpState pickedUp = new PickedUpState(this, this, "PickedUp");
      HierarchicalState putDown = new HierarchicalState(this, "PutDown");
      IPhoneStatePuttingDownState puttingDown = new IPhoneStatePuttingDownState(this, this, "PuttingDown");
      UninstallAppState uninstallApp = new UninstallAppState(this, this, "UninstallApp");
      this.setInitialState(pickedUp);
      host.shakingStates[0] = putDown;
      host.shakingStates[1] = pickedUp;
      new PressedDownTransition(host, putDown, pickedUp);
      TaggedTransition signalTransition = new IPhoneSignalTransitionState(host, pickedUp, puttingDown);
      // Tag 19 from the host moves PickedUp to PuttingDown, and tag 20 then ends in PutDown, whose
      // transition carries a ResumeActionListener.
      signalTransition.addEntry(host, 19);
      Transition putDownTransition = new TaggedTransition(puttingDown, putDown);
      TaggedTransition tagged = (TaggedTransition)putDownTransition;
      tagged.addEntry(host, 20);
      putDownTransition.setListener(new ResumeActionListener(this));
      // Tag 17 from the host leads from PutDown back to PickedUp, UninstallTouchState leads from
      // PutDown to UninstallApp, and tag 16 sent by UninstallApp returns to PutDown.
      signalTransition = new IPhoneSignalTransitionState(host, putDown, pickedUp);
      signalTransition.addEntry(host, 17);
      new UninstallTouchState(host, putDown, uninstallApp);
      tagged = (TaggedTransition)(new TaggedTransition(uninstallApp, putDown));
      tagged.addEntry(uninstallApp, 16);
      this.interpolators.add(new AccelerateDecelerateInterpolator());
      this.interpolators.add(new AccelerateInterpolator());
      this.interpolators.add(new AnticipateInterpolator());
      this.interpolators.add(new AnticipateOvershootInterpolator());
      this.interpolators.add(new OvershootInterpolator());
      // Must follow the interpolator list, because buildAnimations indexes into it.
      this.buildAnimations();
   }

   private void buildAnimations() {
      int index;
      for(index = 0; index < this.translateAnims.length; ++index) {
         Animation[] translateAnims = this.translateAnims;
         int[] durations = new int[]{80, 85, 90, 95, 100, 105, 110, 115};
         int durationCount = durations.length;
         int interpolatorCount = this.interpolators.size();
         // Offsets are whole numbers 0 to 5, used as thousandths of the view's own size (type 1,
         // relative to self) on each side.
         float offsetX = this.random.nextInt(6);
         float offsetY = this.random.nextInt(6);
         // nextInt(50) % 8 picks one of eight durations and slightly favours the first two, since
         // 50 leaves a remainder of 2.
         int duration = durations[this.random.nextInt(50) % durationCount];
         // Keep at least one axis moving noticeably
         if(offsetX < 4.0F && offsetY < 4.0F) {
            // Mirroring gives 6 - v, so offsets 1 and 3 become 5 and 3 and the x axis moves more;
            // a 0 becomes 6, above the normal range.
            offsetY = 6.0F - offsetY;
            offsetX = 6.0F - offsetX;
         }

         Animation translate = new TranslateAnimation(1, -offsetX / 1000.0F, 1, offsetX / 1000.0F, 1, -offsetY / 1000.0F, 1, offsetY / 1000.0F);
         // Repeats forever and reverses each cycle (count -1, mode 2), so a view sways between
         // -offset and +offset.
         translate.setRepeatCount(-1);
         translate.setRepeatMode(2);
         // Integer division shortens the duration to about seven eighths, e.g. 115 / 8 = 14, times
         // 7 gives 98 ms.
         translate.setDuration(duration / 8 * 7);
         translate.setInterpolator((Interpolator)this.interpolators.get(this.random.nextInt(interpolatorCount)));
         translateAnims[index] = translate;
      }

      for(index = 0; index < this.rotateAnims.length; ++index) {
         Animation[] rotateAnims = this.rotateAnims;
         int[] durations = new int[]{80, 85, 90, 95, 100, 105, 110, 115};
         int durationCount = durations.length;
         // durationPick % 8 over 100 values slightly favours the first four durations, since 100
         // leaves a remainder of 4.
         int durationPick = this.random.nextInt(100);
         int pivotX = this.random.nextInt(50);
         int pivotPick = this.random.nextInt(50);
         // Pixel pivots fall in -24..24: picks below 25 are negated and others lose 25, so 10
         // gives -10, 40 gives 15, and both 0 and 25 give 0.
         if(pivotX < 25) {
            pivotX = -pivotX;
         } else {
            pivotX -= 25;
         }

         int pivotY;
         if(pivotPick < 25) {
            pivotY = -pivotPick;
         } else {
            pivotY = pivotPick - 25;
         }

         int duration = durations[durationPick % durationCount];
         // Rotates between -2 and 2 degrees around that pivot, for the full picked duration
         // without the seven-eighths cut.
         Animation rotate = new RotateAnimation(-2.0F, 2.0F, pivotX, pivotY);
         rotate.setRepeatCount(-1);
         rotate.setRepeatMode(2);
         rotate.setDuration(duration);
         rotate.setInterpolator((Interpolator)this.interpolators.get(1));
         rotateAnims[index] = rotate;
      }

      // Each pair uses a random combination and its mirrored counterpart
      for(index = 0; index < this.combinedAnims.length; index += 2) {
         int translateIndex = this.random.nextInt(this.translateAnims.length);
         int rotateIndex = this.random.nextInt(this.rotateAnims.length);
         AnimationSet set = new AnimationSet(false);
         set.addAnimation(this.translateAnims[translateIndex]);
         set.addAnimation(this.rotateAnims[rotateIndex]);
         this.combinedAnims[index] = set;
         set = new AnimationSet(false);
         // Mirror indices are length - i - 1, so translation 2 with rotation 7 pairs with 7 and 2;
         // the same Animation objects are added to several sets.
         set.addAnimation(this.translateAnims[this.translateAnims.length - translateIndex - 1]);
         set.addAnimation(this.rotateAnims[this.rotateAnims.length - rotateIndex - 1]);
         this.combinedAnims[index + 1] = set;
      }

   }

   /**
    * Gives every direct child a random jiggle and sets flag 1 on icons; children of nested groups
    * are not visited.
    */
   private void animateChildren(GLViewGroup group) {
      int count = group.getChildCount();

      for(int i = 0; i < count; ++i) {
         BaseView child = group.getChildAt(i);
         this.animateView(child);
         if(child instanceof IconView) {
            IconView icon = (IconView)child;
            icon.setFlag(1);
         }
      }

   }

   /**
    * For direct children only, clears any running animation and hides the delete badge on icons.
    */
   private static void stopChildren(GLViewGroup group) {
      int count = group.getChildCount();

      for(int i = 0; i < count; ++i) {
         BaseView child = group.getChildAt(i);
         child.clearAnimation();
         if(child instanceof IconView) {
            ((IconView)child).hideDeleteBadge();
         }
      }

   }

   public final void animateView(BaseView view) {
      // Chooses among all 20 combined sets at random, so several views can run the same set.
      view.startAnimation(this.combinedAnims[this.random.nextInt(this.combinedAnims.length)]);
      if(view instanceof IconView) {
         ((IconView)view).setFlag(1);
      }

   }

   @Override
   protected final void onEnter(Transition transition) {
      Logger.println(3, "IPhoneStateShaking", this + ".onEnter(" + transition + ")");
      if(this.host.dropListener != null) {
         this.host.dropListener.onItemPickedUp(this.host);
      }

      this.animateChildren(this.host);
      // The row append is skipped for the toolbar grid; a PageFullException is caught and ignored,
      // so entering edit mode goes on.
      if (!(this.host instanceof PagedGridView)) {
         try {
            if (false) {
               throw (PageFullException) null;
            }

            this.host.appendRow();
         } catch (PageFullException e) {
         }
      }

      AnalyticsReporter.trackEnterEditMode();
   }

   @Override
   protected final void onLeave(Transition transition) {
      Logger.println(3, "IPhoneStateShaking", this + ".onLeave(" + transition + ")");
      stopChildren(this.host);
      if(this.host.dropListener != null) {
         this.host.dropListener.onItemMoved(this.host);
      }

      // Recycling rows can shrink the row count below the current page, which the check that
      // follows handles.
      this.host.recycleRows();
      // Scroll back when the current page no longer exists
      if(this.host.getRowCount() > 0 && ((GLSquaredView)this.host).currentPage >= this.host.getRowCount()) {
         // Example: three pages remain, current page 4, page width 720; ScrollX animates from its
         // current value to 1440 and the page index becomes 2.
         AnimatorSet animatorSet = new AnimatorSet();
         // Animates back to the last page. The index changes at once, not when the animation ends.
         ObjectAnimator scroll = ObjectAnimator.ofInt(this.host, "ScrollX", new int[]{this.host.getScrollX(), (this.host.getRowCount() - 1) * this.host.getPageWidth()});
         scroll.setDuration(IconDimens.sizeMedium);
         animatorSet.play(scroll);
         animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
         animatorSet.start();
         this.host.setCurrentPage(this.host.getRowCount() - 1);
      }

      // Refresh runs on every leave, after any scroll correction has been started.
      this.host.refresh();
   }
}
