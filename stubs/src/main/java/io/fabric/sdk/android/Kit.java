// Stand-in for Fabric's io.fabric.sdk.android.Kit: a component (such as Crashlytics) that Fabric starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
