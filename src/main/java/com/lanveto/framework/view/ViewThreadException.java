/*
 * Thrown by GLRootView when a thread other than its creator touches its views.
 */
package com.lanveto.framework.view;

import android.util.AndroidRuntimeException;

public final class ViewThreadException extends AndroidRuntimeException {
    public ViewThreadException(String message) {
        super(message);
    }
}
