/*
 * Subclasses hold the typed value; copy() lets IntEvaluator duplicate its keyframes.
 */
package com.lanveto.framework.animator;

/**
 * A value at a fraction of an animation.
 */
abstract class Keyframe {
    /**
     * Position in the animation: 0 at the start and 1 at the end, as IntEvaluator assigns it.
     */
    float mFraction;
    Class mValueType;
    boolean mHasValue;

    public abstract Object getValue();

    public abstract void setValue(Object value);

    abstract Keyframe copy();

    /** The value boxed, as setValue takes it. */
    Object getValueObject() {
        return getValue();
    }
}
