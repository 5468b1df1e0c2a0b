/*
 * A holder is built with a property name. setupSetter then resolves the setter by reflection
 * against valueType, which a subclass must set first. Each frame calls calculateValue and then
 * applyValue, and copy produces a holder whose keyframes and argument array are its own.
 */
package com.lanveto.framework.animator;

import android.util.Log;

import com.lanveto.framework.util.NamedProperty;

import java.lang.reflect.Method;

/**
 * The values of one property and how they reach the target: calculateValue for a fraction, then
 * applyValue through the setter found by setupSetter.
 */
abstract class PropertyValuesHolder implements Cloneable {
    String propertyName;
    NamedProperty namedProperty;
    IntEvaluator keyframeSet;
    Class valueType;
    Method setter;
    Object[] args = new Object[1];

    PropertyValuesHolder(NamedProperty property) {
        this.namedProperty = property;
    }

    PropertyValuesHolder(String propertyName) {
        this.propertyName = propertyName;
    }

    abstract void calculateValue(float fraction);

    abstract void applyValue(Object target);

    abstract Object getAnimatedValue();

    public void setValues(int... values) {
        // Sets the type to int, so a later setupSetter looks for a setter taking an int.
        this.valueType = int.class;
        this.keyframeSet = new IntEvaluator(values);
    }

    /** Finds the public set&lt;Name&gt; method taking the value type; logs when there is none. */
    void setupSetter(Class cls) {
        // A property named alpha looks for setAlpha; the name needs at least one character, since
        // charAt(0) is read.
        String name = "set" + Character.toUpperCase(this.propertyName.charAt(0))
                + this.propertyName.substring(1);
        try {
            // getMethod finds only public methods, inherited ones included; when none matches,
            // setter stays null.
            this.setter = cls.getMethod(name, this.valueType);
            this.setter.setAccessible(true);
        } catch (NoSuchMethodException e) {
            Log.e("PropertyValuesHolder", "No " + name + "(" + this.valueType + ") on " + cls);
        }
    }

    /** A copy with its own keyframes and argument array. */
    public PropertyValuesHolder copy() {
        try {
            // clone is shallow, so the keyframes and args are replaced to keep the copy from
            // writing into the original's.
            PropertyValuesHolder newPVH = (PropertyValuesHolder) super.clone();
            newPVH.keyframeSet = this.keyframeSet == null ? null : this.keyframeSet.copy();
            newPVH.args = new Object[1];
            return newPVH;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /** Calls a setter by its native method id. */
    static native void nCallIntMethod(Object target, int methodId, int value);
}
