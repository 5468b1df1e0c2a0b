package com.lanveto.framework.animator;

/**
 * The listener type the launcher implements; the same callbacks as AnimationListener.
 */
public interface AnimatorListener extends AnimationListener {
}
