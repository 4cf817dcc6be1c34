package com.brareno.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Static helpers about the device: SDK level, screen metrics and installed activities.
 */
public final class Device {

    private Device() {
    }

    /**
     * @return true when the device runs a release older than Lollipop (API 21)
     */
    public static boolean isPreLollypop() {
        return isSdkBelow(Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * @return true when the device's SDK level is below the given one
     */
    public static boolean isSdkBelow(int sdkLevel) {
        return Build.VERSION.SDK_INT < sdkLevel;
    }

    /**
     * Converts a size in dp to pixels with the screen's density.
     */
    public static float convertDpToPixel(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * @return true when some activity on the device can handle the intent
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        return !packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
