/*
 * Caches five theme colors, resolved from color resources when setUp first runs. setUp must run
 * before getInstance, which otherwise returns null. Later setUp calls keep the first instance and
 * the colors from its context.
 */
package com.brareno.android.app.utils.managers;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.brareno.android.app.R;

public final class ThemeManager {
    private static ThemeManager sInstance;

    private final int mPrimaryColor;
    private final int mPrimaryDarkColor;
    private final int mAccentColor;
    private final int mTextColor;
    private final int mTextLightColor;

    /**
     * Colors are read once here, so later theme or configuration changes are not picked up by this
     * instance.
     */
    private ThemeManager(Context c) {
        mPrimaryColor = ContextCompat.getColor(c, R.color.colorPrimary);
        mPrimaryDarkColor = ContextCompat.getColor(c, R.color.colorPrimaryDark);
        mAccentColor = ContextCompat.getColor(c, R.color.colorAccent);
        mTextColor = ContextCompat.getColor(c, R.color.color_content);
        mTextLightColor = ContextCompat.getColor(c, R.color.color_content_light);
    }

    public static void setUp(Context context) {
        if(sInstance == null) {
            sInstance = new ThemeManager(context);
        }
    }

    public static ThemeManager getInstance() {
        return sInstance;
    }

    public int getPrimaryColor() {
        return mPrimaryColor;
    }

    public int getPrimaryDarkColor() {
        return mPrimaryDarkColor;
    }

    public int getAccentColor() {
        return mAccentColor;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public int getTextLightColor() {
        return mTextLightColor;
    }
}
