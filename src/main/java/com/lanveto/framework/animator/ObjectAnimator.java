/*
 * Connects the Animation clock to a PropertyValuesHolder: each frame's interpolated fraction is
 * turned into a value and written to the target.
 */
package com.lanveto.framework.animator;

/**
 * Animates one property of a target through its public set&lt;Name&gt; method.
 */
public class ObjectAnimator extends Animation {
    private final Object mTarget;
    private final PropertyValuesHolder mValues;

    ObjectAnimator(Object target, PropertyValuesHolder values) {
        this.mTarget = target;
        this.mValues = values;
        // The setter is looked up once, on the target's runtime class, so the method must be
        // public there or inherited.
        values.setupSetter(target.getClass());
    }

    public static ObjectAnimator ofInt(Object target, String propertyName, int... values) {
        return new ObjectAnimator(target, new IntPropertyValuesHolder(propertyName, values));
    }

    public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
        return new ObjectAnimator(target, new FloatPropertyValuesHolder(propertyName, values));
    }

    @Override
    final void animateValue(float fraction) {
        // Order matters: applyValue writes the value that calculateValue just stored.
        this.mValues.calculateValue(fraction);
        this.mValues.applyValue(this.mTarget);
    }
}
