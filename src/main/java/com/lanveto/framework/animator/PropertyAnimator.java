package com.lanveto.framework.animator;

/**
 * The same animator as ObjectAnimator, under the name part of the launcher uses.
 */
public final class PropertyAnimator extends ObjectAnimator {
    private PropertyAnimator(Object target, PropertyValuesHolder values) {
        super(target, values);
    }

    public static PropertyAnimator ofInt(Object target, String propertyName, int... values) {
        return new PropertyAnimator(target, new IntPropertyValuesHolder(propertyName, values));
    }
}
