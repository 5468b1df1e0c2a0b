/*
 * Cancel and end receive the animator concerned; start receives no argument.
 */
package com.lanveto.framework.animator;

/**
 * Hears an animator start, be cancelled and end. A cancel is followed by the end.
 */
public interface AnimationListener {
    void onAnimationStart();

    void onAnimationCancel(Animator animation);

    void onAnimationEnd(Animator animation);
}
