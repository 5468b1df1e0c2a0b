/*
 * Animates an int property of a target. setValues builds the keyframe set and keeps it as an
 * IntEvaluator, and calculateValue turns a fraction into mIntVal. applyValue then writes mIntVal
 * through a NumericProperty, a native method id or a reflected setter, in that order of
 * preference. A named property that is not numeric throws instead.
 */
package com.lanveto.framework.animator;

import android.util.Log;

import com.lanveto.framework.util.NamedProperty;
import com.lanveto.framework.util.NumericProperty;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

final class IntPropertyValuesHolder extends PropertyValuesHolder {
    private static final HashMap sSetterPropertyMap = new HashMap();
    private IntEvaluator mIntEvaluator;
    private NumericProperty mIntProperty;
    private int mIntVal;
    private int nativeMethodId;

    public IntPropertyValuesHolder(NamedProperty property, int... values) {
        super(property);
        setValues(values);
        if (property instanceof NumericProperty) {
            this.mIntProperty = (NumericProperty) this.namedProperty;
        }
    }

    public IntPropertyValuesHolder(String propertyName, int... values) {
        super(propertyName);
        setValues(values);
    }

    private IntPropertyValuesHolder copyTyped() {
        IntPropertyValuesHolder newPVH = (IntPropertyValuesHolder) super.copy();
        // The copy's evaluator is taken from the copy's own keyframeSet field, not from this
        // holder's evaluator.
        newPVH.mIntEvaluator = (IntEvaluator) newPVH.keyframeSet;
        return newPVH;
    }

    @Override
    public final PropertyValuesHolder copy() {
        return copyTyped();
    }

    @Override
    final void setupSetter(Class cls) {
        // A reflected setter is looked up only when there is neither a named property nor a native
        // method id.
        if (this.namedProperty == null && this.nativeMethodId == 0) {
            super.setupSetter(cls);
        }
    }

    @Override
    final void applyValue(Object target) {
        if (this.mIntProperty != null) {
            this.mIntProperty.setValue(target, this.mIntVal);
            return;
        }
        if (this.namedProperty != null) {
            // A named property that is not a NumericProperty has no int writer, so this throws
            // UnsupportedOperationException.
            this.namedProperty.rejectWrite();
        } else if (this.nativeMethodId != 0) {
            nCallIntMethod(target, this.nativeMethodId, this.mIntVal);
        } else if (this.setter != null) {
            try {
                // The boxed value goes into args[0] before each invoke; reflection failures are
                // logged, not rethrown.
                this.args[0] = Integer.valueOf(this.mIntVal);
                this.setter.invoke(target, this.args);
            } catch (InvocationTargetException e) {
                Log.e("PropertyValuesHolder", e.toString());
            } catch (IllegalAccessException e) {
                Log.e("PropertyValuesHolder", e.toString());
            }
        }
    }

    @Override
    final void calculateValue(float fraction) {
        this.mIntVal = this.mIntEvaluator.evaluate(fraction);
    }

    @Override
    final Object getAnimatedValue() {
        return Integer.valueOf(this.mIntVal);
    }

    @Override
    public final void setValues(int... values) {
        super.setValues(values);
        // The keyframe set built by the super call is cast to IntEvaluator so that calculateValue
        // can evaluate fractions directly.
        this.mIntEvaluator = (IntEvaluator) this.keyframeSet;
    }

    @Override
    public final Object clone() {
        return copyTyped();
    }
}
