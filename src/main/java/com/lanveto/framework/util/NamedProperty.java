/*
 * Base for named properties that expose a value. rejectWrite always throws
 * UnsupportedOperationException, reporting the property as read-only.
 */
package com.lanveto.framework.util;

public abstract class NamedProperty {
    private String name;

    public abstract Object getValue();

    public final String getName() {
        return this.name;
    }

    public final void rejectWrite() {
        throw new UnsupportedOperationException("Property " + this.name + " is read-only");
    }
}
