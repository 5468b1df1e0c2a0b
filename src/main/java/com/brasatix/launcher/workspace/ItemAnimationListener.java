/*
 * Animates icons on the current page from their old to their new position whenever their bounds
 * change. Each changed axis gets its own ObjectAnimator on the launcher's shared animator, lasting
 * IconDimens.sizeMedium. When the PickedUpState in shakingStates[1] reports a target index, each
 * icon's start is delayed by 50 ms per slot of distance from that target, so the movement spreads
 * outward from it.
 */
package com.brasatix.launcher.workspace;

import com.lanveto.framework.animator.Animator;
import com.lanveto.framework.animator.ObjectAnimator;
import com.lanveto.framework.view.BaseView;
import com.lanveto.framework.view.ViewBoundsListener;
import com.brasatix.launcher.IconDimens;
import com.brasatix.launcher.util.Logger;
import com.brasatix.launcher.core.model.Element;

final class ItemAnimationListener implements ViewBoundsListener {
    private GLSquaredView launcher;

    ItemAnimationListener(GLSquaredView launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onBoundsChanged(BaseView target, int left, int top,
                                      int oldLeft, int oldTop) {
        // With no page width yet, no page can be computed and nothing is animated.
        if (launcher.pageWidth > 0) {
            // The page comes from the new left edge. For example, with pageWidth 720 and left
            // 1500, the icon is on page 2 and is animated only if page 2 is current.
            if ((left / launcher.pageWidth) != ((GLSquaredView) launcher).currentPage) {
                return;
            }
            // Views whose visibility is not 0 take their new bounds without animation.
            if (target.getVisibility() == 0) {
                Element item = (Element) target.getTag();
                int index = launcher.positionInRow(item,
                        ((GLSquaredView) launcher).currentPage);
                int targetIndex = ((PickedUpState) launcher.shakingStates[1])
                        .getTargetIndex();
                int offset = Math.abs(index - targetIndex);
                Logger.println(android.util.Log.DEBUG, "GLSquaredView",
                        target + " index = " + index + " animation: left = "
                                + left + " oldLeft = " + oldLeft);
                if (targetIndex != -1) {
                    offset = Math.abs(index - targetIndex);
                    if (left != oldLeft) {
                        ObjectAnimator animationX = ObjectAnimator.ofInt(
                                target, "X",
                                new int[]{oldLeft, left});
                        animationX.setDuration(IconDimens.sizeMedium);
                        // Example: an icon at row index 5 with target index 2 has offset 3, so it
                        // starts 150 ms late.
                        animationX.setStartDelay(offset
                                * 50);
                        // Puts the view back at its old X so it stays there until the delayed
                        // animation begins, instead of showing the new position first.
                        target.setX(oldLeft);
                        ((GLSquaredView) launcher).animator.playTogether(new Animator[]{animationX});
                    }
                    if (top != oldTop) {
                        ObjectAnimator animationY = ObjectAnimator.ofInt(
                                target, "Y",
                                new int[]{oldTop, top});
                        animationY.setDuration(IconDimens.sizeMedium);
                        animationY.setStartDelay(offset
                                * 50);
                        target.setY(oldTop);
                        ((GLSquaredView) launcher).animator.playTogether(new Animator[]{animationY});
                    }
                } else {
                    // Without a target index every move starts at once, and the view is not set
                    // back to its old position first.
                    if (left != oldLeft) {
                        ObjectAnimator animationX = ObjectAnimator.ofInt(
                                target, "X",
                                new int[]{oldLeft, left});
                        animationX.setDuration(IconDimens.sizeMedium);
                        ((GLSquaredView) launcher).animator.playTogether(new Animator[]{animationX});
                    }
                    if (top != oldTop) {
                        ObjectAnimator animationY = ObjectAnimator.ofInt(
                                target, "Y",
                                new int[]{oldTop, top});
                        animationY.setDuration(IconDimens.sizeMedium);
                        ((GLSquaredView) launcher).animator.playTogether(new Animator[]{animationY});
                    }
                }
            }
        }
    }
}
