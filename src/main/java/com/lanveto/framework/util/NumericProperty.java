package com.lanveto.framework.util;

/**
 * Adds no members; IntPropertyValuesHolder checks for this type in its constructor.
 */
public abstract class NumericProperty extends NamedProperty {
}
