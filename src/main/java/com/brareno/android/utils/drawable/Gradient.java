/*
 * Builds two-color top-to-bottom gradient drawables, either from explicit start and end colors or
 * from one color and a brightness multiplier, with ColorUtils.changeBrightness deriving the end
 * color.
 */
package com.brareno.android.utils.drawable;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;

public final class Gradient {
    private Gradient() {
        // Hide default constructor for static class
    }

    public static GradientDrawable getGradientDrawable(@ColorInt int srcColor, float mult) {
        return getGradientDrawable(srcColor, ColorUtils.changeBrightness(srcColor, mult));
    }

    public static GradientDrawable getGradientDrawable(String srcColorStr, float mult) {
        // Color.parseColor throws IllegalArgumentException for an unrecognised color string.
        return getGradientDrawable(Color.parseColor(srcColorStr), mult);
    }

    public static GradientDrawable getGradientDrawable(@ColorInt int startColor, @ColorInt int endColor) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
    }
}
