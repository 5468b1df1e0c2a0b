/*
 * A keyframe that stores a primitive int at a fraction of the animation. It boxes the value on get
 * and accepts only Integer values on set. Both copy and clone build a fresh instance with the same
 * fraction and value.
 */
package com.lanveto.framework.animator;

final class IntKeyframe extends Keyframe {
    int mValue;

    IntKeyframe() {
        this.mFraction = 0.0f;
        this.mValueType = Integer.TYPE;
    }

    IntKeyframe(float fraction, int value) {
        this.mFraction = fraction;
        this.mValue = value;
        this.mValueType = Integer.TYPE;
        this.mHasValue = true;
    }

    private IntKeyframe duplicate() {
        IntKeyframe newInstance = new IntKeyframe(this.mFraction, this.mValue);
        newInstance.setValue(getValueObject());
        return newInstance;
    }

    @Override
    public final Object getValue() {
        return Integer.valueOf(this.mValue);
    }

    @Override
    public final void setValue(Object value) {
        // A null value, or one whose class is not exactly Integer, is ignored and leaves mValue
        // and mHasValue unchanged.
        if (value != null && value.getClass() == Integer.class) {
            this.mValue = ((Integer) value).intValue();
            this.mHasValue = true;
        }
    }

    @Override
    public final Keyframe copy() {
        return duplicate();
    }

    @Override
    public final Object clone() {
        return duplicate();
    }
}
