/*
 * Builds keyframes from plain ints and maps a fraction to an int between the keyframes around it;
 * copy gives an evaluator with its own keyframes.
 */
package com.lanveto.framework.animator;

/**
 * Integer keyframes of a holder; evaluates linearly between the two around a fraction. The first
 * and last pairs extend beyond 0 and 1, so overshooting interpolators overshoot the values.
 */
final class IntEvaluator {
    private final IntKeyframe[] mKeyframes;

    /** Evenly spaced keyframes for two or more values. */
    IntEvaluator(int... values) {
        this.mKeyframes = new IntKeyframe[values.length];
        for (int i = 0; i < values.length; i++) {
            // Values 0, 50, 100 get the fractions 0, 0.5 and 1.
            this.mKeyframes[i] = new IntKeyframe((float) i / (values.length - 1), values[i]);
        }
    }

    private IntEvaluator(IntKeyframe[] keyframes) {
        this.mKeyframes = keyframes;
    }

    int evaluate(float fraction) {
        int i = 1;
        // Stops at the last keyframe, so fractions above 1 use the final pair. Example with 0, 50,
        // 100 at 0.75: i moves to 2, f is 0.5 and the result is 50 + 25 = 75.
        while (i < this.mKeyframes.length - 1 && fraction > this.mKeyframes[i].mFraction) {
            i++;
        }
        IntKeyframe prev = this.mKeyframes[i - 1];
        IntKeyframe next = this.mKeyframes[i];
        float f = (fraction - prev.mFraction) / (next.mFraction - prev.mFraction);
        // The cast truncates toward zero, so 0.99 of a step of 1 adds nothing.
        return prev.mValue + (int) (f * (next.mValue - prev.mValue));
    }

    IntEvaluator copy() {
        IntKeyframe[] keyframes = new IntKeyframe[this.mKeyframes.length];
        for (int i = 0; i < keyframes.length; i++) {
            keyframes[i] = (IntKeyframe) this.mKeyframes[i].copy();
        }
        return new IntEvaluator(keyframes);
    }
}
