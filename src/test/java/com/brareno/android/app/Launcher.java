package com.brareno.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as a phone's launcher would, against the back end's stand-in. */
public final class Launcher {

    /**
     * Every controller that start() built, in start order. It is static, so it spans tests in one
     * JVM until closeScreens empties it.
     */
    private static final List<ActivityController<Activity>> sScreens = new ArrayList<>();

    private Launcher() {}

    /** The back end's stand-in, on the port that the app's own host setting names. */
    public static Backend startBackend() {
        String host = RuntimeEnvironment.getApplication().getString(R.string.api_host);
        // The port is whatever follows the last colon of the host setting: "host:8080" gives 8080.
        // A setting with no colon or no number after it fails parseInt.
        return Backend.start(Integer.parseInt(host.substring(host.lastIndexOf(':') + 1)));
    }

    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The package's LAUNCHER entry. start() reads its component, so the manifest must declare
        // one.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The main screen from the launcher, past the welcome pages when they show. */
    public static Activity mainScreen() {
        Activity welcome = launch();
        View skip = welcome.findViewById(R.id.tv_skip_menu);
        if (skip == null) {
            return welcome;
        }
        skip.performClick();
        // Lets the work posted by the skip click run, including the start of the next screen,
        // before follow looks for it.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return follow(welcome);
    }

    /** Starts the activity that the intent names, then follows the screens it hands over to. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<Activity> controller = Robolectric.buildActivity(screen, intent);
            // Recorded before setup, so closeScreens also destroys a screen that hands over to
            // another while it starts.
            sScreens.add(controller);
            return follow(controller.setup().get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Destroys the screens started here, as leaving the app would: their listeners go with them. */
    public static void closeScreens() {
        // Newest first, the reverse of the order they were started.
        for (int i = sScreens.size() - 1; i >= 0; i--) {
            sScreens.get(i).close();
        }
        sScreens.clear();
    }

    /** The screen that a finishing activity started, or the activity itself. */
    public static Activity follow(Activity activity) {
        // Each call takes one queued intent off the queue. A chain of finishing screens is
        // followed through start, which calls follow again.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return (activity.isFinishing() && next != null) ? start(next) : activity;
    }

    /** The texts that a person sees on the screen. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // An invisible or gone view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Idles the main looper until the condition holds (network answers come on other threads). */
    public static void await(java.util.function.BooleanSupplier condition) {
        // A ten-second limit by the wall clock. Each round idles the main looper, then sleeps 20
        // ms so other threads can deliver.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One more idle, so work posted by whatever made the condition true has run before the
        // caller asserts.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
