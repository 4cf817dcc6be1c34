package com.brareno.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import backend.Backend;

import com.brareno.android.api.Api;
import com.brareno.android.app.account.signin.SignInActivity;
import com.brareno.android.app.mainnav.MainActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private Backend mBackend;

    @Before
    public void startBackend() {
        mBackend = Launcher.startBackend();
    }

    @After
    public void stopBackend() {
        mBackend.stop();
    }

    @Test
    public void signInFromTheWelcomePageRefusesEmptyAndWrongThenOpensTheMainScreen() throws Exception {
        Activity welcome = Launcher.launch();
        welcome.findViewById(R.id.btn_welcome_signin).performClick();
        final Activity signIn = Launcher.start(next());
        assertTrue(signIn instanceof SignInActivity);

        type(signIn, R.id.tiet_signin_username, "jane@example.com");
        submit(signIn, R.id.sbtn_login);
        ShadowLooper.idleMainLooper();
        assertTrue(shows(signIn, R.string.error_missing_required_fields));

        type(signIn, R.id.tiet_signin_password, "wrong");
        submit(signIn, R.id.sbtn_login);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shows(signIn, R.string.error_login);
            }
        });
        assertFalse(Api.getInstance().isAuthenticated());

        type(signIn, R.id.tiet_signin_password, "password1");
        submit(signIn, R.id.sbtn_login);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return Api.getInstance().getUserId() == 1;
            }
        });
        assertTrue(Api.getInstance().isAuthenticated());
        assertTrue(Launcher.start(next()) instanceof MainActivity);
    }

    private static Intent next() {
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A SubmitButton passes on the clicks of its inner button. */
    private static void submit(Activity activity, int id) {
        activity.findViewById(id).findViewById(R.id.btn_submit).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    private static boolean shows(Activity activity, int stringId) {
        return Launcher.texts(activity.getWindow().getDecorView()).contains(activity.getString(stringId));
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
