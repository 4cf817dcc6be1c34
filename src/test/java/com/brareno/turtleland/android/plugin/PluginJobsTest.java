/*
 * Each test starts a back end through Launcher, signs a user in, opens team 10's page, finds the
 * Turtleland fragment's web view and gets the bridge secret before any plugin call. Tests then
 * drive plugins with call, which does not wait, or exec, which polls until an answer for its
 * callback id arrives. read splits every packed string that the bridge returns and files each
 * message in mAnswers under its callback id. status and message decode the first message for an
 * id. mCalls and mAnswers build up over one test, and the after hook stops the back end.
 */
package com.brareno.turtleland.android.plugin;

import static com.brareno.android.app.Launcher.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import backend.Backend;

import com.brareno.android.api.Api;
import com.brareno.android.api.loginmanager.LoginManager;
import com.brareno.android.app.Launcher;
import com.brareno.android.app.R;
import com.brareno.android.app.team.TeamActivity;
import com.brareno.android.app.team.TeamLaunchManager;
import com.brareno.turtleland.android.TurtlelandFragment;
import com.brareno.turtleland.android.TurtlelandLaunchManager;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.PluginResult;
import org.apache.cordova.file.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Turtleland web fragment's plugins, called as its page's cordova.js calls them: through
 * Cordova's bridge in the web view (_cordovaNative, its secret from the chrome client's prompt, the
 * answers polled back), on the team page of a signed-in user, against the back end's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {

    /**
     * Started in setup and stopped after each test.
     */
    private Backend mBackend;
    /**
     * Kept so that the leaving test can drive the activity through pause, stop and destroy.
     */
    private ActivityController<TeamActivity> mController;
    private TeamActivity mTeamPage;
    /**
     * Object the web view exposes to JavaScript as "_cordovaNative"; every exec and
     * retrieveJsMessages call on it passes mSecret.
     */
    private ExposedJsApi mBridge;
    /**
     * Parsed from the prompt's answer in setup; bridge calls made before setup has set it would
     * carry a wrong secret.
     */
    private int mSecret;
    /**
     * Makes callback ids unique across services within a test: the first call is "AppConfig1", the
     * next "Dialogs2", whatever the service.
     */
    private int mCalls;
    /**
     * Maps a callback id to its messages in arrival order; only read adds to it and nothing clears
     * it, so a kept callback's answers pile up.
     */
    private final Map<String, List<String>> mAnswers = new HashMap<>();

    @Before
    public void openTheTeamPageSignedIn() {
        mBackend = Launcher.startBackend();
        LoginManager.getInstance().performLogin("jane@example.com", "password1");
        // Login finishes asynchronously; waiting for user id 1 ensures the page loads with a
        // session.
        await(() -> Api.getInstance().getUserId() == 1);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamActivity.class)
                .putExtra(TeamActivity.TEAM_ID, "10");
        // The TEAM_ID extra "10" is the team that the AppConfig test later finds as team_id 10 in
        // the startup settings.
        mController = Robolectric.buildActivity(TeamActivity.class, intent).setup();
        mTeamPage = mController.get();
        // The fragment and its view appear only after the page is set up, so the wait polls for
        // both.
        await(() -> turtleland() != null && turtleland().getView() != null);
        // The web view is taken as the first child of the fragment's root view.
        WebView webView = (WebView) ((ViewGroup) turtleland().getView()).getChildAt(0);
        mBridge = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
        // cordova.js asks for the bridge's secret with prompt('', 'gap_init:' + mode), from the page's
        // origin; mode 0 (polling): the page reads its answers back with retrieveJsMessages
        JsPromptResult secret = new JsPromptResult(result -> { });
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, shadowOf(webView).getLastLoadedUrl(),
                "", "gap_init:0", secret);
        // exec and retrieveJsMessages take the secret as an int, hence the parse.
        mSecret = Integer.parseInt(secret.getStringResult());
    }

    @After
    public void stopBackend() {
        mBackend.stop();
    }

    @Test
    public void appConfigHandsTheLaunchJsonToThePageAndHearsItIsReady() throws Exception {
        // The page is opened first so the launch JSON holds the team that getStartupSettings hands
        // out.
        openTurtlelandPage();
        JSONObject settings = (JSONObject) message(exec("AppConfig", "getStartupSettings", "[]"));
        assertEquals(10, settings.getInt("team_id"));
        assertEquals(10, settings.getJSONObject("v1team").getInt("id"));
        assertEquals(Api.getInstance().getBaseUrl(), settings.getJSONObject("build_settings").getString("server"));
        assertTrue(settings.getBoolean("logged_in"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // call does not wait, so the list is empty on the first poll; no answer is expected at
        // once.
        assertTrue(answers(call("AppConfig", "determineTeamPermissions", "[]")).isEmpty());

        // camera: asked of the person first; refused, the page hears it
        String camera = call("AppConfig", "getCameraPermission", "[]");
        assertEquals(TurtlelandFragment.PERMISSIONS_REQUEST_CAMERA, shadowOf(mTeamPage).getLastRequestedPermission().requestCode);
        // Camera granted with storage denied still counts as refused: the page hears "Permission
        // denied".
        mTeamPage.onRequestPermissionsResult(TurtlelandFragment.PERMISSIONS_REQUEST_CAMERA,
                new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", message(camera));
        // Once both are granted on the application, the same action answers OK through exec
        // without a new request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(PluginResult.Status.OK, status(exec("AppConfig", "getCameraPermission", "[]")));

        assertEquals(PluginResult.Status.OK, status(exec("AppConfig", "ready", "[]")));
        // The progress view is hidden asynchronously after ready, so the wait polls its
        // visibility.
        await(() -> mTeamPage.findViewById(R.id.fl_progress_view).getVisibility() != android.view.View.VISIBLE);
    }

    @Test
    public void dialogsShowTheNativeDialogAndAnswerWithTheChosenButton() throws Exception {
        // call, not exec: the answer only arrives after a button is clicked.
        String shown = call("Dialogs", "SHOW_DIALOG",
                "[{\"type\":\"confirmation\",\"title\":\"Delete event?\",\"message\":\"It can't be undone\"}]");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("It can't be undone", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's answer goes through the main looper; idling it sends the answer before it is
        // read.
        ShadowLooper.idleMainLooper();
        JSONObject chosen = (JSONObject) message(shown);
        assertEquals("select", chosen.getString("action"));
        // For a confirmation, selected_item carries the clicked button's constant.
        assertEquals(DialogInterface.BUTTON_POSITIVE, chosen.getInt("selected_item"));

        // OK on a choice that the page preselected answers with that choice
        shown = call("Dialogs", "SHOW_DIALOG", "[{\"type\":\"choice\",\"choices\":[\"Home\",\"Away\"],\"selected\":1,\"showButtons\":true}]");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((JSONObject) message(shown)).getInt("selected_item"));

        call("Dialogs", "SHOW_DIALOG", "[{\"type\":\"progress\",\"title\":\"Saving\",\"message\":\"Please wait\"}]");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // one dialog at a time: another is not shown, and its caller hears so
        assertEquals(PluginResult.Status.ERROR, status(exec("Dialogs", "SHOW_DIALOG", "[{\"type\":\"confirmation\"}]")));
        assertEquals(progress, ShadowDialog.getLatestDialog());
        // Only the dialog's visibility is checked afterwards, so there is no need to wait for an
        // answer.
        call("Dialogs", "HIDE_DIALOG", "[]");
        assertFalse(progress.isShowing());

        // messages show on the team page through the app's feedback display
        for (String type : new String[] {"info", "confirm", "error"}) {
            call("Dialogs", "SHOW_DIALOG", "[{\"type\":\"" + type + "\",\"title\":\"Saved " + type + "\"}]");
            // The message appears after the main looper runs; Launcher.texts then collects the
            // texts under the decor view.
            ShadowLooper.idleMainLooper();
            assertTrue(Launcher.texts(mTeamPage.getWindow().getDecorView()).contains("Saved " + type));
        }
    }

    @Test
    public void analyticsHitsReachTheTracker() throws Exception {
        // Counting from the existing size keeps the check independent of hits recorded earlier.
        int before = GoogleAnalytics.getInstance(mTeamPage).getHits().size();
        exec("GoogleAnalytics", "send", "[{\"&t\":\"appview\",\"&cd\":\"Team Standings\"}]");
        exec("GoogleAnalytics", "send", "[{\"&t\":\"event\",\"&ec\":\"Roster\",\"&ea\":\"Invite\",\"&el\":\"Ava\",\"&ev\":\"1\"}]");
        // An empty map is refused and adds no hit, which the before + 2 count confirms.
        assertEquals(PluginResult.Status.ERROR, status(exec("GoogleAnalytics", "send", "[{}]")));

        List<Map<String, String>> hits = GoogleAnalytics.getInstance(mTeamPage).getHits();
        assertEquals(before + 2, hits.size());
        // The screen name is checked as a suffix of the stored value.
        assertTrue(hits.get(before).get("&cd").endsWith("Team Standings"));
        assertTrue(hits.get(before + 1).values().containsAll(java.util.Arrays.asList("Roster", "Invite", "Ava")));
    }

    @Test
    public void intentsLaunchNativeScreensAndReturnTheirResults() throws Exception {
        // A key starting with '#' arrives as an int extra: "#season_id":30 is read back with
        // getIntExtra("season_id"), while "team_id":"11" stays a string.
        String screen = "{\"class_name\":\"" + TeamActivity.class.getName() + "\",\"extras\":{\"team_id\":\"11\",\"#season_id\":30}}";
        assertEquals(PluginResult.Status.OK, status(exec("Intents", "launch_activity", "[" + screen + "]")));
        // launch_activity starts the screen directly; the shadow records the intent instead of
        // running it.
        Intent started = shadowOf(mTeamPage).getNextStartedActivity();
        assertEquals(TeamActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("11", started.getStringExtra("team_id"));
        assertEquals(30, started.getIntExtra("season_id", 0));

        String forResult = call("Intents", "launch_activity_for_result", "[" + screen + "]");
        // The start for a result is posted, so the looper runs before the request is peeked.
        ShadowLooper.idleMainLooper();
        Intent request = shadowOf(mTeamPage).peekNextStartedActivityForResult().intent;
        shadowOf(mTeamPage).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("result", "{\"saved\":true}"));
        // The result intent's "result" extra reaches the page as a string payload, not parsed
        // JSON.
        assertEquals("{\"saved\":true}", message(forResult));

        String picked = call("Intents", "video_picker", "[]");
        ShadowLooper.idleMainLooper();
        Intent picker = shadowOf(mTeamPage).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("video/*", picker.getType());
        shadowOf(mTeamPage).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/video/5")));
        // The picked URI is answered as its string form.
        assertEquals("content://media/video/5", message(picked));
    }

    @Test
    public void oauthHeadersCarryTheTokenRefreshedWhenDueAndFailWhenTheSignInIsGone() throws Exception {
        JSONObject headers = (JSONObject) message(exec("OAuthHeaders", "get_headers", "[]"));
        assertEquals("Bearer " + Api.getInstance().getToken(), headers.getString("Authorization"));
        assertTrue(headers.has("X-User-Agent"));

        // a token about to expire is refreshed first
        Api api = Api.getInstance();
        String oldToken = api.getToken();
        // An expiry of 0 makes the token due, so get_headers refreshes it first and answers with
        // the new token.
        api.setToken(oldToken, api.getRefreshToken(), 0);
        headers = (JSONObject) message(exec("OAuthHeaders", "get_headers", "[]"));
        assertFalse(headers.getString("Authorization").equals("Bearer " + oldToken));
        assertEquals("Bearer " + api.getToken(), headers.getString("Authorization"));

        // the back end no longer knows the sign in: the page gets the plugin's error
        api.setToken(api.getToken(), "revoked", 0);
        String refused = exec("OAuthHeaders", "get_headers", "[]");
        assertEquals(PluginResult.Status.ERROR, status(refused));
        assertEquals("Unable to get headers", message(refused));
    }

    @Test
    public void aPageChangeShowsThePageNameOnTheTeamPage() throws Exception {
        // The Turtleland page must be open for the page change to reach the toolbar.
        openTurtlelandPage();
        assertEquals(PluginResult.Status.OK,
                status(exec("PageChangeNotifier", "PAGE_CHANGED", "[{\"page_name\":\"Standings\"}]")));
        Toolbar toolbar = (Toolbar) mTeamPage.findViewById(R.id.tb_base_activity);
        assertEquals("Standings", toolbar.getSubtitle().toString());
    }

    @Test
    public void rxApiGivesTheRosterOfATeamAndSeason() throws Exception {
        // The payload comes as a string, since message strips the "s" prefix; it is parsed here,
        // and its "result" array holds the roster.
        JSONArray players = new JSONObject((String) message(exec("RxApi", "RosterPlayers",
                "[{\"team_id\":10,\"season_id\":30}]"))).getJSONArray("result");
        assertEquals(3, players.length());
        assertEquals("Tim", players.getJSONObject(0).getString("first_name"));
    }

    @Test
    public void v2ApiCallsReachTheirRoutes() throws Exception {
        JSONArray mine = new JSONObject((String) message(exec("V2Api", "MyInvitationsForEvent",
                "[{\"event_id\":50,\"event_date\":\"2026-12-12\"}]"))).getJSONArray("result");
        assertEquals(1, mine.length());
        assertEquals(70, mine.getJSONObject(0).getInt("id"));

        JSONObject sent = new JSONObject((String) message(exec("V2Api", "SendRosterInvite",
                "[{\"roster_player_id\":2,\"email_address\":\"maria.lopez@example.com\"}]")));
        assertEquals("maria.lopez@example.com", sent.getJSONObject("result").getJSONObject("email_address").getString("address"));
        // The new invite's id is taken from the answer, so resend and cancel act on the invite
        // just created.
        int inviteId = sent.getJSONObject("result").getInt("id");
        String invite = "[{\"invite_id\":" + inviteId + "}]";
        assertEquals(PluginResult.Status.OK, status(exec("V2Api", "ResendRosterInvite", invite)));
        assertEquals(PluginResult.Status.OK, status(exec("V2Api", "CancelRosterInvite", invite)));

        // Cancelling from change_day onwards answers with the event itself, id 52.
        JSONObject cancelled = new JSONObject((String) message(exec("V2Api", "CancelRecurringEvent",
                "[{\"team_id\":10,\"event_id\":52,\"change_range\":\"future\",\"change_day\":\"2026-12-26\"}]")));
        assertEquals(52, cancelled.getJSONObject("result").getInt("id"));

        JSONObject preference = new JSONObject((String) message(exec("V2Api", "AlertPreferences",
                "[{\"persona_id\":101,\"org_id\":500}]"))).getJSONArray("result").getJSONObject(0);
        assertEquals(500, preference.getInt("context_id"));
        assertEquals("Organization", preference.getString("context_type"));

        JSONArray contacts = new JSONObject((String) message(exec("V2Api", "RosterPlayersContacts",
                "[{\"roster_id\":1}]"))).getJSONArray("result");
        assertEquals("jane@example.com", contacts.getJSONObject(0).getString("address"));
    }

    @Test
    public void leavingTheTeamPageCleansUpTurtleland() {
        assertTrue(FileUtils.getFilePlugin() != null);
        // Destroying the page clears the file plugin and the launch JSON, which both tests assert
        // are set beforehand or gone afterwards.
        mController.pause().stop().destroy();
        assertNull(FileUtils.getFilePlugin());
        assertNull(TurtlelandLaunchManager.getInstance().getLaunchJson());
    }

    /**
     * Returns null until the fragment is added, which the setup wait relies on.
     */
    private TurtlelandFragment turtleland() {
        return (TurtlelandFragment) mTeamPage.getSupportFragmentManager()
                .findFragmentById(TeamActivity.TURTLELAND_FRAGMENT_CONTAINER);
    }

    /** Opens a Turtleland page from the team page, as its tools menu does, once the team is loaded. */
    private void openTurtlelandPage() {
        // The launch is repeated on every poll until the launch JSON holds "v1team".
        await(() -> {
            TeamLaunchManager.getInstance().launchTurtlelandPage(mTeamPage, TeamLaunchManager.STANDINGS_PAGE);
            return TurtlelandLaunchManager.getInstance().getLaunchJson().has("v1team");
        });
    }

    /** A call from the page's JavaScript as cordova.js makes it; returns its callback id. */
    private String call(String service, String action, String args) throws Exception {
        // Pre-increment: ids start at 1, for example "V2Api1".
        String callbackId = service + (++mCalls);
        // exec returns messages already queued, so these are filed too, and polling alone does not
        // lose them.
        read(mBridge.exec(mSecret, service, action, callbackId, args));
        return callbackId;
    }

    /** A call that waits for its answer. */
    private String exec(String service, String action, String args) throws Exception {
        String callbackId = call(service, action, args);
        // Waits for at least one answer for this id; the messages of other ids are filed along the
        // way.
        await(() -> !answers(callbackId).isEmpty());
        return callbackId;
    }

    /** The messages that went back to the page for a call, polled from the bridge as cordova.js does. */
    private List<String> answers(String callbackId) {
        try {
            // Each poll drains the bridge's queue into mAnswers, keeping answers for other ids for
            // later lookups; a refused secret becomes a test failure.
            read(mBridge.retrieveJsMessages(mSecret, false));
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        // An unknown id gives an empty list, not null.
        return mAnswers.getOrDefault(callbackId, new ArrayList<>());
    }

    /** Splits the bridge's packed messages ("length message...", '*' when more wait) as cordova.js does. */
    private void read(String messages) {
        // Example: "14 S01 V2Api1 sok*": start 3, end 3 + 14 = 17, message "S01 V2Api1 sok", id
        // "V2Api1"; the remaining "*" has no space, so the loop ends, as it also does on "" or
        // null.
        while (messages != null && messages.indexOf(' ') > 0) {
            int start = messages.indexOf(' ') + 1;
            int end = start + Integer.parseInt(messages.substring(0, start - 1));
            String message = messages.substring(start, end);
            // The id is the second space-separated field; ids built by call contain no spaces.
            mAnswers.computeIfAbsent(message.split(" ")[1], id -> new ArrayList<>()).add(message);
            messages = messages.substring(end);
        }
    }

    /** A message is "S" or "F", "1" if the callback is kept, the status, the callback id, the payload. */
    private PluginResult.Status status(String callbackId) {
        String message = answers(callbackId).get(0);
        // For "S01 V2Api1 sok", substring(2, 3) is "1", and Status.values()[1] is OK in Cordova's
        // enum order.
        return PluginResult.Status.values()[Integer.parseInt(message.substring(2, message.indexOf(' ')))];
    }

    private Object message(String callbackId) throws Exception {
        // Exactly one answer is required, so a kept callback answered twice fails here.
        assertEquals(1, answers(callbackId).size());
        String message = answers(callbackId).get(0);
        // The payload starts after the second space: "S01 V2Api1 sok" gives "sok".
        String payload = message.substring(message.indexOf(' ', message.indexOf(' ') + 1) + 1);
        // A leading "s" marks a string, returned without it ("ok"); any other payload is parsed by
        // JSONTokener as an object, array, number or boolean.
        return payload.startsWith("s") ? payload.substring(1) : new JSONTokener(payload).nextValue();
    }
}
