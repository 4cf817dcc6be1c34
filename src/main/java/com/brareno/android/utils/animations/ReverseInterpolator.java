package com.brareno.android.utils.animations;

import android.view.animation.Interpolator;

/**
 * Interpolator that runs the animation progress in reverse
 */
public class ReverseInterpolator implements Interpolator {

    public ReverseInterpolator() {
    }

    @Override
    public float getInterpolation(float input) {
        // For input in 0..1 this is 1 - input, e.g. 0.25 gives 0.75.
        return Math.abs(input - 1f);
    }
}
