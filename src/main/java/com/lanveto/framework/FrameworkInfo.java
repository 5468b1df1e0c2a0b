/*
 * Has no members, and the private constructor keeps it from being instantiated.
 */
package com.lanveto.framework;

/**
 * Marks the framework's package; AnalyticsReporter reads the package name from it.
 */
public final class FrameworkInfo {
    private FrameworkInfo() {
    }
}
