/*
 * Drives the account screens end to end under Robolectric against a Backend started by Launcher:
 * sign-in, the account page, account creation, password reset, Facebook and Google sign-in, and
 * notification settings. Screens are reached by popping the intents the shadow application
 * recorded (next) and starting them with Launcher. Input goes through type and submit, and both
 * let the main looper run so listeners react. Steps that depend on a backend answer wait with
 * Launcher.await. The checks only pass when text or state changes on screen.
 */
package com.brareno.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import com.brareno.android.api.Api;
import com.brareno.android.api.loginmanager.LoginManager;
import com.brareno.android.api.realm.models.v2.UserProfile;
import com.brareno.android.api.realm.models.v2.UserFavorite;
import com.brareno.android.app.account.accountpage.AccountPageFragment;
import com.brareno.android.app.account.createaccount.CreateAccountActivity;
import com.brareno.android.app.account.resetpassword.ResetPasswordActivity;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import com.brareno.android.app.account.notifications.NotificationsActivity;
import android.os.Parcelable;
import io.realm.Realm;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Date;
import java.util.Set;
import com.brareno.android.app.account.signin.SignInActivity;
import com.brareno.android.app.mainnav.MainActivity;
import com.brareno.turtleland.android.messaging.MessagingJobsTest;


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
        // the app's singletons outlive one test's Application
        Api.getInstance().setAuthenticated(false);
        // With onboarding not dismissed, Launcher.launch opens the welcome screen the first tests
        // start from.
        BrareNoApplication.sConfigManager.setOnboardingDismissed("WelcomeScreen", false);
    }

    @After
    public void stopBackend() {
        mBackend.stop();
        // Reset again so a test that dismissed onboarding or signed in doesn't affect the next.
        Api.getInstance().setAuthenticated(false);
        BrareNoApplication.sConfigManager.setOnboardingDismissed("WelcomeScreen", false);
    }

    @Test
    public void signInFromTheWelcomePageRefusesEmptyAndWrongThenOpensTheMainScreen() throws Exception {
        Activity welcome = Launcher.launch();
        welcome.findViewById(R.id.btn_welcome_signin).performClick();
        final Activity signIn = Launcher.start(next());
        assertTrue(signIn instanceof SignInActivity);

        type(signIn, R.id.tiet_signin_username, "jane@example.com");
        // With the password empty the screen refuses locally, so idling the looper is enough,
        // while the wrong password needs a backend answer and an await.
        submit(signIn, R.id.sbtn_login);
        ShadowLooper.idleMainLooper();
        assertTrue(shows(signIn, R.string.error_missing_required_fields));

        type(signIn, R.id.tiet_signin_password, "wrong");
        submit(signIn, R.id.sbtn_login);
        Launcher.await(() -> shows(signIn, R.string.error_login));
        assertFalse(Api.getInstance().isAuthenticated());

        type(signIn, R.id.tiet_signin_password, "password1");
        submit(signIn, R.id.sbtn_login);
        Launcher.await(() -> Api.getInstance().getUserId() == 1);
        assertTrue(Api.getInstance().isAuthenticated());
        // A successful sign-in starts the main screen.
        assertTrue(Launcher.start(next()) instanceof MainActivity);
    }

    @Test
    public void theAccountPageShowsTheUserOpensItsLinksAndSignsOut() throws Exception {
        signIn("jane@example.com", "password1");
        // Loads the user's profiles so the account page has a name to show.
        LoginManager.getInstance().getUserProfilesStoreRx();
        // Dismissed onboarding makes Launcher.launch open MainActivity directly, which the cast
        // relies on.
        BrareNoApplication.sConfigManager.setOnboardingDismissed("WelcomeScreen", true);
        MainActivity main = (MainActivity) Launcher.launch();
        ((BottomNavigationView) main.findViewById(R.id.bnv_navigation)).setSelectedItemId(R.id.action_nav_account);
        // Runs the fragment swap triggered by the navigation item now, so findFragmentById sees
        // the account page.
        main.getSupportFragmentManager().executePendingTransactions();
        final Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.fl_main_fragment_container);
        assertTrue(page instanceof AccountPageFragment);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.ll_account_signed_in).getVisibility());
        // The name arrives asynchronously, so it is awaited rather than asserted.
        Launcher.await(() -> "Jane Doe".equals(((TextView) page.getView().findViewById(R.id.tv_user_full_name)).getText().toString()));
        assertTrue(Launcher.texts(page.getView()).contains("Version 1.0 (1)"));

        page.getView().findViewById(R.id.tv_terms_of_use).performClick();
        Intent terms = next();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        // Terms of use open an ACTION_VIEW intent on a web URL.
        assertTrue(terms.getDataString().startsWith("http"));
        page.getView().findViewById(R.id.tv_share_app_signed_in).performClick();
        assertTrue(next() != null);

        page.getView().findViewById(R.id.tv_sign_out).performClick();
        // Signing out swaps the page to its signed-out layout and clears authentication, the token
        // and every stored profile.
        Launcher.await(() -> page.getView().findViewById(R.id.ll_account_signed_out).getVisibility() == View.VISIBLE);
        assertFalse(Api.getInstance().isAuthenticated());
        assertNull(Api.getInstance().getToken());
        Realm realm = Realm.getDefaultInstance();
        assertEquals(0, realm.where(UserProfile.class).findAll().size());
        realm.close();
        page.getView().findViewById(R.id.btn_sign_in).performClick();
        assertTrue(Launcher.start(next()) instanceof SignInActivity);
    }

    @Test
    public void createAccountRefusesBadInputThenStoresTheUserWhoCanSignIn() throws Exception {
        Activity welcome = Launcher.launch();
        welcome.findViewById(R.id.btn_welcome_create_account).performClick();
        final Activity create = Launcher.start(next());
        assertTrue(create instanceof CreateAccountActivity);

        // leaving the confirmation with another address than the email's says so
        type(create, R.id.actv_email, "sam@example.com");
        create.findViewById(R.id.tiet_email_confirm).requestFocus();
        type(create, R.id.tiet_email_confirm, "sam@example.org");
        create.findViewById(R.id.tiet_username).requestFocus();
        assertTrue(shows(create, R.string.error_email_confirm_invalid));

        type(create, R.id.tiet_name, "Sam Lee");
        // An address without a domain suffix and a short password make submit refuse. The generic
        // missing-fields message and the email error both appear.
        type(create, R.id.actv_email, "sam@example");
        type(create, R.id.tiet_email_confirm, "sam@example");
        type(create, R.id.tiet_username, "samlee");
        type(create, R.id.tiet_password, "short");
        ((CheckBox) create.findViewById(R.id.cb_above_thirteen)).setChecked(true);
        submit(create, R.id.sbtn_create_account);
        ShadowLooper.idleMainLooper();
        assertTrue(shows(create, R.string.error_missing_required_fields));
        assertTrue(Launcher.texts(create.getWindow().getDecorView()).contains(create.getString(R.string.error_email_invalid)));

        type(create, R.id.actv_email, "sam@example.com");
        type(create, R.id.tiet_email_confirm, "sam@example.com");
        type(create, R.id.tiet_password, "longenough");
        submit(create, R.id.sbtn_create_account);
        // The success message appears only after the backend has created the account.
        Launcher.await(() -> shows(create, R.string.account_creation_success));
        signIn("samlee", "longenough");
        // An id above 2 shows the sign-in was for the new account, not for user 1.
        assertTrue(Api.getInstance().getUserId() > 2);
    }

    @Test
    public void resetPasswordConfirmsForAKnownEmailAndShowsTheErrorOtherwise() throws Exception {
        Activity signIn = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class));
        signIn.findViewById(R.id.btn_reset_password).performClick();
        final Activity reset = Launcher.start(next());
        assertTrue(reset instanceof ResetPasswordActivity);

        // An address with nothing after '@' is refused on screen without a request.
        type(reset, R.id.et_email, "nobody@");
        submit(reset, R.id.sbtn_reset_password);
        assertTrue(Launcher.texts(reset.getWindow().getDecorView()).contains(reset.getString(R.string.error_email_invalid)));

        type(reset, R.id.et_email, "nobody@example.com");
        submit(reset, R.id.sbtn_reset_password);
        // An unknown address reaches the backend and comes back as the not-found message.
        Launcher.await(() -> shows(reset, R.string.error_email_not_found));

        // a second try on the same screen is answered too
        type(reset, R.id.et_email, "jane@example.com");
        submit(reset, R.id.sbtn_reset_password);
        Launcher.await(() -> shows(reset, R.string.email_sent));
    }

    @Test
    public void facebookAndGoogleTokensSignTheUserIn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class);
        Activity signIn = Launcher.start(intent);
        // the Facebook SDK's login screen answers with its result
        Class<?> requestClass = Class.forName("com.facebook.login.LoginClient$Request");
        Constructor<?> request = requestClass.getDeclaredConstructor(LoginBehavior.class, Set.class,
                DefaultAudience.class, String.class, String.class, String.class);
        request.setAccessible(true);
        Object loginRequest = request.newInstance(LoginBehavior.NATIVE_WITH_FALLBACK, Collections.singleton("email"),
                DefaultAudience.FRIENDS, "rerequest", "app", "auth");
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", requestClass, AccessToken.class);
        tokenResult.setAccessible(true);
        AccessToken token = new AccessToken("fb-token-jane", "app", "fb-user", Collections.singleton("email"), null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600000), null, null);
        Intent facebook = new Intent().putExtra("com.facebook.LoginFragment:Result",
                (Parcelable) tokenResult.invoke(null, loginRequest, token));
        // Delivered as the activity result the sign-in screen receives from the Facebook SDK, and
        // its token is sent to the backend.
        activityResult(signIn, 64206, Activity.RESULT_OK, facebook);
        Launcher.await(() -> Api.getInstance().getUserId() == 1);
        assertTrue(Api.getInstance().isAuthenticated());

        // Signed out again so the Google sign-in has to authenticate on its own.
        Api.getInstance().setAuthenticated(false);
        Activity again = Launcher.start(intent);
        // The Google account goes back to the screen the same way, as an activity result wrapping
        // the account in an intent.
        activityResult(again, 2454, Activity.RESULT_OK, new GoogleSignInAccount("google-token-jane").putInto(new Intent()));
        Launcher.await(() -> Api.getInstance().getUserId() == 1);
        assertTrue(Api.getInstance().isAuthenticated());
    }

    @Test
    public void notificationSettingsListTheFollowedTeamsAndTurnPushOffAndOn() throws Exception {
        signIn("jane@example.com", "password1");
        // afterSignIn loads the followed teams, and the screen is opened only once some
        // UserFavorite is stored.
        BrareNoApplication.afterSignIn();
        Launcher.await(() -> {
            Realm realm = Realm.getDefaultInstance();
            boolean following = realm.where(UserFavorite.class).findAll().size() > 0;
            realm.close();
            return following;
        });
        final Activity settings = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), NotificationsActivity.class));
        final RecyclerView list = (RecyclerView) settings.findViewById(R.id.rv_notification_settings);
        // The list fills asynchronously, so the wait runs until one followed team's name appears
        // in its rows.
        Launcher.await(() -> Launcher.texts(MessagingJobsTest.layout(list)).contains("Riverside Rockets"));
        assertEquals(2, list.getChildCount());   // both followed teams on the screen
        SwitchCompat push = (SwitchCompat) settings.findViewById(R.id.sw_push_notifications);
        // Turning the switch off updates the config flag and shows a notice; turning it on again
        // restores the flag.
        push.setChecked(false);
        ShadowLooper.idleMainLooper();
        assertFalse(BrareNoApplication.sConfigManager.isPushNotificationsEnabled());
        assertTrue(shows(settings, R.string.notifications_turned_off));
        push.setChecked(true);
        ShadowLooper.idleMainLooper();
        assertTrue(BrareNoApplication.sConfigManager.isPushNotificationsEnabled());
    }

    /**
     * onActivityResult is protected, so it is called by reflection, and the looper then runs what
     * it queued.
     */
    private static void activityResult(Activity activity, int requestCode, int resultCode, Intent data) throws Exception {
        Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        onResult.invoke(activity, requestCode, resultCode, data);
        ShadowLooper.idleMainLooper();
    }

    /** Signs in through the app's login manager, as the sign-in screen does. */
    private static void signIn(String user, String password) throws Exception {
        // Clearing authentication first makes the await below wait for this login instead of
        // passing on an earlier one.
        Api.getInstance().setAuthenticated(false);
        LoginManager.getInstance().performLogin(user, password);
        Launcher.await(() -> Api.getInstance().isAuthenticated() && Api.getInstance().getUserId() != 0);
    }

    /**
     * Lets the looper run so pending startActivity calls are recorded, then pops the next recorded
     * intent, or null when there is none.
     */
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

    /**
     * True when the string appears among the texts of the activity's whole window, dialogs and
     * messages included.
     */
    private static boolean shows(Activity activity, int stringId) {
        return Launcher.texts(activity.getWindow().getDecorView()).contains(activity.getString(stringId));
    }
}
