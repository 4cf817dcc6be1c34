// Stand-in for Fabric's io.fabric.sdk.android.Fabric: starts the given kits and remembers that it did.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {

    private static final String TAG = "Fabric";

    private static Fabric sInstance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric();
            // Kits are only logged here, unlike Fabric, which runs each kit's own initialization.
            for (Kit kit : kits) {
                Log.i(TAG, "initialized " + kit.getClass().getSimpleName());
            }
        }
        return sInstance;
    }

    public static synchronized boolean isInitialized() {
        return sInstance != null;
    }
}
