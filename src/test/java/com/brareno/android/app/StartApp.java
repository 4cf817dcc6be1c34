/*
 * Runs the app's start as a test: it launches the launcher activity against a local back end,
 * prints the screen's class and visible texts, and renders the window into target/start.png, using
 * native graphics mode so real pixels are drawn.
 */
package com.brareno.android.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import backend.Backend;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: `mvn -q test -Dtest=StartApp`. Starts the back end's stand-in with its seed,
 * launches the LAUNCHER activity, prints the texts on screen and writes it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = Launcher.startBackend();
        // The back end is stopped in finally, so its port is freed even if the launch or the file
        // write fails.
        try {
            Activity screen = Launcher.launch();
            View decor = screen.getWindow().getDecorView();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            for (String text : Launcher.texts(decor)) {
                System.out.println("  " + text);
            }

            // The bitmap takes the decor view's laid-out size; compress returns false when
            // encoding fails, and the assertion then fails the test.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File("target", "start.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
            }
            System.out.println("Wrote " + out);
        } finally {
            backend.stop();
        }
    }
}
