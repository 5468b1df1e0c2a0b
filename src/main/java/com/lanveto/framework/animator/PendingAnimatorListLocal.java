/*
 * Gives each thread its own list, created empty the first time that thread reads it.
 */
package com.lanveto.framework.animator;

import java.util.ArrayList;

final class PendingAnimatorListLocal extends ThreadLocal {
    @Override
    protected final Object initialValue() {
        return new ArrayList();
    }
}
