package com.lanveto.framework.core.base;

/**
 * Base of the framework's background helpers (BaseView.background, FadeRunnable.target). Holds
 * no state of its own; a view only checks whether one is set.
 */
public class FrameworkBase {
}
