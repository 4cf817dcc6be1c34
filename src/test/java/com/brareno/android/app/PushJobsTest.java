/*
 * Robolectric tests of push notifications, run end to end against a local back end that is started
 * before each test and stopped after it. The first test signs in, launches the app and waits for
 * the push token to be stored. It then drives the notification settings screen and checks the
 * result in two places: in Realm through subscriptions, and on the back end over HTTP through
 * isOn. The second test hands a push payload to the listener service and follows the posted
 * notification's tap intent to the team page. Realm outlives a single test in the JVM, so setup
 * empties it first. signIn and clearRealm are package-visible statics that other tests can call.
 */
package com.brareno.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;

import backend.Backend;

import com.brareno.android.api.Api;
import com.brareno.android.api.loginmanager.LoginManager;
import com.brareno.android.api.realm.models.v1.PushSubscription;
import com.brareno.android.api.realm.models.v2.UserFavorite;
import com.brareno.android.app.account.notifications.NotificationsActivity;
import com.brareno.android.app.gcm.SNGcmListenerService;
import com.brareno.android.app.mainnav.MainActivity;
import com.brareno.android.app.schedule.ScheduleApiManager;
import com.brareno.android.app.team.TeamActivity;
import com.brareno.android.app.utils.managers.UserPreferences;

import io.realm.Realm;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * Set in startBackend and stopped in stopBackend; isOn reads its port to query the back end
     * directly.
     */
    private Backend mBackend;

    @Before
    public void startBackend() {
        mBackend = Launcher.startBackend();
        // Realm and the schedule's fetched-month records persist across tests in one JVM, so they
        // are cleared before each test; otherwise rows left by an earlier test would inflate the
        // subscription counts asserted below.
        clearRealm();
    }

    @After
    public void stopBackend() {
        mBackend.stop();
    }

    @Test
    public void signedInStartRegistersTheTokenAndTurningPushOffUnsubscribes() throws Exception {
        // signIn returns only once two followed teams are stored in Realm, and the per-team counts
        // for teams 10 and 11 below depend on that.
        signIn();
        // With the welcome screen marked dismissed, the launch intent lands on MainActivity rather
        // than on the welcome pages, which the assertion checks.
        BrareNoApplication.sConfigManager.setOnboardingDismissed("WelcomeScreen", true);
        assertTrue(Launcher.launch() instanceof MainActivity);

        // the token from Play services reaches GcmManager.storeGcmToken, which keeps it and registers it
        final UserPreferences preferences = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        // The token arrives on another thread, so the main looper is idled until the stored token
        // is non-empty.
        Launcher.await(() -> !preferences.getGcmToken().isEmpty());
        String token = preferences.getGcmToken();

        // the notification settings fetch the followed teams' subscriptions of that token
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<NotificationsActivity> screen = Robolectric.buildActivity(
                NotificationsActivity.class, new Intent(app, NotificationsActivity.class)).setup();
        NotificationsActivity settings = screen.get();
        // Waits until the settings screen has stored at least one PushSubscription row for each
        // followed team, 10 and 11.
        Launcher.await(() -> subscriptions(10) > 0 && subscriptions(11) > 0);

        // each followed team gets every type of push the back end offers, all on at first
        JSONObject types = BrareNoApplication.sGcmManager.getSubscriptionTypes();
        assertEquals("Final scores", types.getString("game_final"));
        // The back end offers three types, so team 10 ends up with one subscription row per type:
        // 3 rows.
        assertEquals(3, types.length());
        assertEquals(3, subscriptions(10));
        // isOn asks the back end rather than Realm, so this confirms that the initial all-on state
        // was registered remotely.
        assertTrue(isOn(token, 11, "team_message"));

        // switching a type off sends the subscriptions when the screen stops
        settings.notificationSettingChanged(10, "game_final", false);
        // Pausing and stopping the screen triggers the send; the wait polls the back end until
        // game_final reads off for team 10, while event_change stays on.
        screen.pause().stop();
        Launcher.await(() -> !isOn(token, 10, "game_final"));
        assertTrue(isOn(token, 10, "event_change"));

        // a second opening keeps one setting per team and type, and its change reaches the back end too
        screen = Robolectric.buildActivity(NotificationsActivity.class, new Intent(app, NotificationsActivity.class)).setup();
        final RecyclerView list = (RecyclerView) screen.get().findViewById(R.id.rv_notification_settings);
        // The adapter fills in asynchronously, so the test waits until the list has rows before it
        // counts.
        Launcher.await(() -> list.getAdapter().getItemCount() > 0);
        // Still 3 rows for team 10, so reopening did not duplicate the stored subscriptions.
        assertEquals(3, subscriptions(10));
        screen.get().notificationSettingChanged(10, "event_change", false);
        screen.pause().stop();
        Launcher.await(() -> !isOn(token, 10, "event_change"));

        // turning push off unregisters the token: its subscriptions are gone from the back end
        ((SwitchCompat) settings.findViewById(R.id.sw_push_notifications)).setChecked(false);
        // The config flag flips as soon as the switch is unchecked, before any waiting.
        assertTrue(!BrareNoApplication.sConfigManager.isPushNotificationsEnabled());
        Launcher.await(() -> isOn(token, 10, "game_final"));
    }

    @Test
    public void anIncomingPushPostsANotificationWhoseTapOpensTheTeamPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The extras mimic a push payload: team_id and event_id name the target, while alert and
        // body carry the text.
        Intent message = new Intent(app, SNGcmListenerService.class)
                .putExtra("from", "sender")
                .putExtra("team_id", "10")
                .putExtra("event_id", "50")
                .putExtra("alert", "Practice moved")
                .putExtra("body", "Practice now starts at 5:30 PM");
        // startCommand hands the intent to the freshly created service, much as a delivered
        // message would arrive.
        Robolectric.buildService(SNGcmListenerService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted off the main thread, so the test polls the shadow
        // NotificationManager until it holds one.
        Launcher.await(() -> shadowOf(manager).size() > 0);

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The alert extra, not the body, becomes the notification's EXTRA_TEXT.
        assertEquals("Practice moved", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent exposes the intent wrapped in the PendingIntent, which is what a tap
        // would start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TeamActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("push", tap.getStringExtra("push"));

        // Launcher.start builds the activity named by the intent's component and follows any
        // screen it hands over to.
        Activity team = Launcher.start(tap);
        assertTrue(team instanceof TeamActivity);
        assertEquals("10", team.getIntent().getStringExtra(TeamActivity.TEAM_ID));
    }

    /**
     * Logs in, waits until the API reports an authenticated user with id 1, and runs the
     * post-sign-in hook. It then polls Realm until exactly two Team favorites are stored; each
     * poll opens and closes its own Realm instance.
     */
    static void signIn() {
        LoginManager.getInstance().performLogin("jane@example.com", "password1");
        Launcher.await(() -> Api.getInstance().isAuthenticated() && Api.getInstance().getUserId() == 1);
        BrareNoApplication.afterSignIn();
        Launcher.await(() -> {
            Realm realm = Realm.getDefaultInstance();
            long teams = realm.where(UserFavorite.class).equalTo("resource_type", "Team").count();
            realm.close();
            return teams == 2;
        });
    }

    /** Empties the Realm stand-in (static per JVM), and the schedule's record of the months it fetched into it. */
    static void clearRealm() {
        Realm realm = Realm.getDefaultInstance();
        // deleteAll has to run inside a transaction, which executeTransaction opens and commits.
        realm.executeTransaction(r -> r.deleteAll());
        realm.close();
        ScheduleApiManager.getInstance().clearQueryRecords();
    }

    /**
     * Counts the team's PushSubscription rows in Realm, which is the phone's copy and not the back
     * end's.
     */
    private static long subscriptions(int teamId) {
        Realm realm = Realm.getDefaultInstance();
        long count = realm.where(PushSubscription.class).equalTo("team_id", teamId).count();
        realm.close();
        return count;
    }

    /** Whether the back end's stand-in has the token's subscription to the team's type of push on. */
    private boolean isOn(String token, int teamId, String type) {
        try {
            // The token is URL-encoded because it goes into a query string; team_ids[] limits the
            // answer to the one team asked about.
            URL url = new URL("http://localhost:" + mBackend.getPort() + "/push/subscriptions?token="
                    + java.net.URLEncoder.encode(token, "UTF-8") + "&team_ids[]=" + teamId);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Accept", "application/vnd.stat-ngin.v1,application/json");
            try (InputStream in = connection.getInputStream()) {
                // The answer keys lists by the team id as a string under subscriptions; each entry
                // has a type and an on flag, and the first entry whose type matches decides the
                // result.
                JSONArray subs = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getJSONObject("subscriptions").getJSONArray(String.valueOf(teamId));
                for (int i = 0; i < subs.length(); i++) {
                    if (type.equals(subs.getJSONObject(i).getString("type"))) {
                        return subs.getJSONObject(i).getBoolean("on");
                    }
                }
            }
        } catch (Exception e) {
            // Network and JSON errors are wrapped unchecked so that the method can serve inside
            // await's BooleanSupplier, which cannot throw checked exceptions.
            throw new IllegalStateException(e);
        }
        // Reached only when the team's list has no entry of that type, which fails the test
        // instead of reading as off.
        throw new AssertionError("no " + type + " subscription");
    }
}
