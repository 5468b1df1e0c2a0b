package com.lanveto.framework.util;

/**
 * An int property that IntPropertyValuesHolder checks for in its constructor and writes each
 * animated value through.
 */
public abstract class NumericProperty extends NamedProperty {
    public abstract void setValue(Object target, int value);
}
