/*
 * Wraps crash-reporting calls behind a single switch read from a boolean resource. init must run
 * first: it records the switch and starts the reporting SDK only when the switch is on. After
 * that, every setter forwards to the SDK only when the switch is on, so calls made before init, or
 * with reporting turned off, are silently dropped.
 */
package com.brareno.android.app.utils;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.brareno.android.app.R;

import io.fabric.sdk.android.Fabric;

public final class CrashlyticsLogger {

    /**
     * Stays false until init reads the resource; hasCrashlytics returns this value.
     */
    private static boolean mInited = false;

    private CrashlyticsLogger() {
    }

    public static void init(Context context) {
        mInited = context.getResources().getBoolean(R.bool.use_crashlytics);
        if (mInited) {
            Fabric.with(context, new Crashlytics());
        }
    }

    public static boolean hasCrashlytics() {
        return mInited;
    }

    public static void setString(String key, String value) {
        if (mInited) {
            Crashlytics.setString(key, value);
        }
    }

    public static void setInt(String key, int value) {
        if (mInited) {
            Crashlytics.setInt(key, value);
        }
    }

    public static void setFloat(String key, float value) {
        if (mInited) {
            Crashlytics.setFloat(key, value);
        }
    }

    public static void setDouble(String key, double value) {
        if (mInited) {
            Crashlytics.setDouble(key, value);
        }
    }

    public static void setUserIdentifier(String id) {
        if (mInited) {
            Crashlytics.setUserIdentifier(id);
        }
    }

    public static void setUserName(String name) {
        if (mInited) {
            Crashlytics.setUserName(name);
        }
    }
}
