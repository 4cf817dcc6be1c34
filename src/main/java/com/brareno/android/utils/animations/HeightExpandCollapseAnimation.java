/*
 * Resizes a view's height linearly between two values over the given duration in milliseconds. It
 * rewrites the view's layout params on each frame.
 */
package com.brareno.android.utils.animations;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's height from one value to another, expanding or collapsing it.
 */
public class HeightExpandCollapseAnimation extends Animation {

    private final View mView;
    private final int mFromHeight;
    private final int mToHeight;

    public HeightExpandCollapseAnimation(View view, int fromHeight, int toHeight, int duration) {
        mView = view;
        mFromHeight = fromHeight;
        mToHeight = toHeight;
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        // From 0 to 200 at interpolated time 0.25 gives 50; the int cast truncates fractions.
        params.height = (int) (mFromHeight + (mToHeight - mFromHeight) * interpolatedTime);
        mView.setLayoutParams(params);
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the framework that the view's bounds change while the animation runs.
        return true;
    }
}
