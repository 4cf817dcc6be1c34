package com.brareno.android.app;

import android.app.Activity;
import android.view.View;
import backend.Backend;
import java.util.List;

public final class LauncherAccess {
    public static Backend startBackend() { return Launcher.startBackend(); }
    public static Activity launch() { return Launcher.launch(); }
    public static Activity follow(Activity a) { return Launcher.follow(a); }
    public static List<String> texts(View v) { return Launcher.texts(v); }
}
