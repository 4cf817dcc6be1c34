/*
 * Adjusts color brightness in HSV space and tints drawables with either resolved colors or color
 * resource IDs. The resource-ID variants resolve the color with ContextCompat and delegate to the
 * int versions. Every tint goes through setDrawableTintColor, which mutates the drawable before
 * tinting.
 */
package com.brareno.android.utils.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;

public final class ColorUtils {
    private ColorUtils() {
        // Hide default constructor for static class
    }

    public static int changeBrightness(int srcColor, float mult) {
        float hsv[] = new float[3];
        //pull the HSV color values out of the integer srcColor
        Color.colorToHSV(srcColor, hsv);
        // A multiplier below 1 scales the value toward black, e.g. value 0.8 with mult 0.5 gives
        // 0.4; a multiplier of zero gives black.
        if (mult < 1.0f) {
            hsv[2] = hsv[2] * mult;
        } else {
            // A multiplier of 1 or more shrinks the gap to full value instead, e.g. value 0.6 with
            // mult 2 gives 1 - 0.4/2 = 0.8, so the value never passes 1; hue and saturation are
            // kept.
            hsv[2] = 1.0f - ((1.0f - hsv[2]) / mult);
        }
        return Color.HSVToColor(hsv);
    }

    public static void setDrawableTintColor(Drawable drawable, int color) {
        // mutate gives this drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource.
        Drawable wrapDrawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapDrawable, color);
    }

    public static void setDrawableTintColor(Context context, Drawable drawable, @ColorRes int colorRes) {
        setDrawableTintColor(drawable, ContextCompat.getColor(context, colorRes));
    }

    public static Drawable getDrawableWithTintColor(Context context, @DrawableRes int drawableRes, int color) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableRes);
        if (drawable != null) {
            setDrawableTintColor(drawable, color);
        }
        return drawable;
    }

    public static Drawable getDrawableWithTintColorRes(Context context, @DrawableRes int drawableRes, @ColorRes int color) {
        return getDrawableWithTintColor(context, drawableRes, ContextCompat.getColor(context, color));
    }

    public static Drawable getDrawableCopyWithTintColor(Context context, @DrawableRes int drawableRes, int color) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableRes);
        // The returned drawable has its own state, so tinting it leaves other users of the
        // resource untouched; drawableRes must resolve to a drawable here.
        Drawable mutatedDrawable = drawable.mutate();
        setDrawableTintColor(mutatedDrawable, color);
        return mutatedDrawable;
    }

    public static Drawable getDrawableCopyWithTintColorRes(Context context, @DrawableRes int drawableRes, @ColorRes int color) {
        return getDrawableCopyWithTintColor(context, drawableRes, ContextCompat.getColor(context, color));
    }
}
