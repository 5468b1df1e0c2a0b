/*
 * calculateValue stores its result in mFloatVal and applyValue passes that stored value to the
 * setter, so the two are called as a pair, in that order.
 */
package com.lanveto.framework.animator;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;

/**
 * Float values, evenly spaced, evaluated linearly between the two around a fraction.
 */
final class FloatPropertyValuesHolder extends PropertyValuesHolder {
    private final float[] mValues;
    private float mFloatVal;

    FloatPropertyValuesHolder(String propertyName, float... values) {
        super(propertyName);
        this.mValues = values;
        this.valueType = float.class;
    }

    @Override
    final void calculateValue(float fraction) {
        // Example with values 0, 10, 20: fraction 0.75 gives pos 1.5, i 1 and 15; fraction 1
        // clamps i to 1 and gives 20; fraction 1.2 gives 24, since the last pair is extended.
        float pos = fraction * (this.mValues.length - 1);
        int i = Math.max(0, Math.min((int) pos, this.mValues.length - 2));
        this.mFloatVal = this.mValues[i] + (pos - i) * (this.mValues[i + 1] - this.mValues[i]);
    }

    @Override
    final void applyValue(Object target) {
        // Without a setter, for example when setupSetter found none, nothing is applied.
        if (this.setter != null) {
            try {
                // The argument array is reused on each frame; failures from the call are logged
                // rather than thrown.
                this.args[0] = Float.valueOf(this.mFloatVal);
                this.setter.invoke(target, this.args);
            } catch (InvocationTargetException e) {
                Log.e("PropertyValuesHolder", e.toString());
            } catch (IllegalAccessException e) {
                Log.e("PropertyValuesHolder", e.toString());
            }
        }
    }

    @Override
    final Object getAnimatedValue() {
        return Float.valueOf(this.mFloatVal);
    }
}
