/*
 * Runs the team messaging screens against the back end: listing the inbox and sent folders,
 * reading a message, composing with the recipient picker, replying, and paging through a long
 * inbox. openFromTeamPage signs a user in, hands team 10's JSON to TurtlelandLaunchManager and
 * starts MessageListActivity. That screen's ViewPager holds one fragment per folder, and list
 * finds each by its folderName argument. Results are checked on screen and also by reading folders
 * directly from the back end over HTTP with get and post, which send the current user's token.
 * tap, layout and pull stand in for a finger on rows and for the refresh gesture.
 */
package com.brareno.turtleland.android.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import backend.Backend;

import com.brareno.android.api.Api;
import com.brareno.android.api.loginmanager.LoginManager;
import com.brareno.android.app.Launcher;
import com.brareno.android.app.team.TeamActivity;
import com.brareno.turtleland.android.R;
import com.brareno.turtleland.android.TurtlelandLaunchManager;
import com.brareno.turtleland.android.messaging.compose.MessageComposeActivity;
import com.brareno.turtleland.android.messaging.detail.MessageDetailActivity;
import com.brareno.turtleland.android.messaging.lists.MessageListActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagingJobsTest {

    private Backend mBackend;

    @Before
    public void startBackend() {
        mBackend = Launcher.startBackend();
    }

    @After
    public void stopBackend() {
        Launcher.closeScreens();   // a screen left open would answer the next test's bus events
        mBackend.stop();
    }

    @Test
    public void teamMessagesListOpenComposeSendAndShowInSent() throws Exception {
        MessageListActivity list = (MessageListActivity) openFromTeamPage();
        // Waits for both messages to show in the list before the sender line is read.
        Launcher.await(() -> texts(list).contains("Welcome to the season") && texts(list).contains("Carpool"));
        assertTrue(texts(list).contains("From: Sam Smith"));

        // opening a message shows its sender, recipients and body
        tap(list(list, 0), 0);
        Activity detail = Launcher.start(shadowOf(list).getNextStartedActivity());
        assertTrue(detail instanceof MessageDetailActivity);
        List<String> shown = texts(detail);
        assertTrue(shown.toString(), shown.contains("From: Sam Smith"));
        assertTrue(shown.toString(), shown.contains("First practice is Monday at 5pm."));
        assertTrue(shown.toString(), String.join("|", shown).contains("Tim Doe"));

        // compose: refused until a recipient is picked and the body is written
        MessageComposeActivity compose = openCompose(list);
        RecyclerView recipients = (RecyclerView) compose.findViewById(R.id.rv_recipient_list);
        View send = compose.findViewById(R.id.btn_action_bar);
        assertFalse(send.isEnabled());
        ((EditText) compose.findViewById(R.id.et_body)).setText("See you at practice");
        // With only a body and no recipient, send stays disabled.
        assertFalse(send.isEnabled());
        EditText to = (EditText) compose.findViewById(R.id.et_to_entry);
        to.requestFocus();
        // Typing into the focused To field narrows the picker to one match; tapping it adds the
        // recipient and enables send.
        to.setText("Tim");
        Launcher.await(() -> recipients.getAdapter().getItemCount() == 1);
        tap(recipients, 0);
        assertTrue(send.isEnabled());
        ((EditText) compose.findViewById(R.id.et_subject)).setText("Practice");
        send.performClick();
        // Polls the Sent folder on the back end until the body appears, then checks that its JSON
        // names Tim Doe.
        Launcher.await(() -> get("/team_messages?team_id=10&mail_folder_name=Sent").contains("See you at practice"));
        assertTrue(get("/team_messages?team_id=10&mail_folder_name=Sent").contains("\"name\":\"Tim Doe\""));

        // pulling the sent tab down shows it
        ((android.support.v4.view.ViewPager) list.findViewById(R.id.vp_messages)).setCurrentItem(1);
        // The Sent tab is page 1; pulling it to refresh fetches the new message.
        pull(list(list, 1));
        Launcher.await(() -> Launcher.texts(list(list, 1)).contains("See you at practice"));
    }

    @Test
    public void theCoachsInboxHoldsWhatNamesHimAndHisSentWhatHeSent() throws Exception {
        Activity list = openFromTeamPage("coach@example.com", "coachpass");
        // Both tabs are laid out on each poll. The coach's inbox must hold Carpool and his sent
        // tab the welcome message, and neither holds the other's.
        Launcher.await(() -> Launcher.texts(layout(list(list, 0))).contains("Carpool")   // Jane's message to him
                && Launcher.texts(layout(list(list, 1))).contains("Welcome to the season"));
        assertFalse(Launcher.texts(list(list, 0)).contains("Welcome to the season"));
        assertFalse(Launcher.texts(list(list, 1)).contains("Carpool"));
    }

    @Test
    public void aReplyStartsAddressedToTheSendersPersonaOnTheRosterAndReachesHer() throws Exception {
        // Jane writes to the coach; on team 10's roster she is her son Tim
        signIn("jane@example.com", "password1");
        // Jane posts directly to the back end to a single recipient id; the coach then opens his
        // inbox and waits for it.
        post("/team_messages", "{\"team_id\":10,\"recipients\":[201],\"subject\":\"Rides\",\"body\":\"Can you drive Tim?\"}");
        Activity list = openFromTeamPage("coach@example.com", "coachpass");
        Launcher.await(() -> Launcher.texts(layout(list(list, 0))).contains("Rides"));
        tap(list(list, 0), 0);   // the newest
        Activity detail = Launcher.start(shadowOf(list).getNextStartedActivity());
        assertTrue(texts(detail).contains("Can you drive Tim?"));
        // The detail's action button starts a reply, addressed to Tim Doe with the subject
        // prefixed by "Re: ".
        detail.findViewById(R.id.btn_action_bar).performClick();
        MessageComposeActivity reply = (MessageComposeActivity) Launcher.start(shadowOf(detail).getNextStartedActivity());
        android.view.ViewGroup to = (android.view.ViewGroup) reply.findViewById(R.id.fl_to_recipients);
        Launcher.await(() -> Launcher.texts(to).toString().contains("Tim Doe"));
        assertEquals("Re: Rides", ((EditText) reply.findViewById(R.id.et_subject)).getText().toString());
        ((EditText) reply.findViewById(R.id.et_body)).setText("Sure, at 9");
        reply.findViewById(R.id.btn_action_bar).performClick();
        Launcher.await(() -> get("/team_messages?team_id=10&mail_folder_name=Sent").contains("Sure, at 9"));
        // Signs Jane back in so that get uses her token to read her inbox.
        signIn("jane@example.com", "password1");
        assertTrue(get("/team_messages?team_id=10&mail_folder_name=Inbox").contains("Sure, at 9"));
    }

    /** Signs the user in, after whoever was signed in before. */
    private static void signIn(String user, String password) {
        // Resetting to 0 makes the wait end only when this login sets an id, not on the previous
        // user's.
        Api.getInstance().setUserId(0);
        LoginManager.getInstance().performLogin(user, password);
        Launcher.await(() -> Api.getInstance().getUserId() != 0);
    }

    @Test
    public void pullingReloadsTheFirstPageAndTheEndOfTheListLoadsTheNext() throws Exception {
        MessageListActivity list = (MessageListActivity) openFromTeamPage();
        RecyclerView inbox = list(list, 0);
        Launcher.await(() -> inbox.getAdapter().getItemCount() == 1);
        for (int i = 1; i <= 30; i++) {   // a page is 30 messages: the welcome, the oldest, goes to the second
            post("/team_messages", "{\"team_id\":10,\"recipients\":\"all\",\"subject\":\"Note " + i + "\",\"body\":\"Bring snacks\"}");
        }
        // There are 31 messages in all and a page holds 30, so the refreshed first page stops at
        // 30. Scrolling far past the end then loads the second page, bringing the count to 31 with
        // the welcome message last.
        pull(inbox);
        Launcher.await(() -> inbox.getAdapter().getItemCount() == 30);

        layout(inbox).scrollBy(0, 100000);
        Launcher.await(() -> inbox.getAdapter().getItemCount() == 31);
        layout(inbox).scrollBy(0, 100000);
        assertTrue(Launcher.texts(inbox).contains("Welcome to the season"));
    }

    @Test
    public void recipientRulesTheWholeTeamStandsAloneARemovedRecipientComesBackAndABodyIsNeeded() throws Exception {
        MessageComposeActivity compose = openCompose(openFromTeamPage());
        RecyclerView recipients = (RecyclerView) compose.findViewById(R.id.rv_recipient_list);
        EditText to = (EditText) compose.findViewById(R.id.et_to_entry);
        android.view.ViewGroup chips = (android.view.ViewGroup) compose.findViewById(R.id.fl_to_recipients);
        to.requestFocus();
        tap(recipients, 3);   // Tim Doe leaves the list for the "to" field
        Launcher.await(() -> recipients.getAdapter().getItemCount() == 3);
        to.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
        Launcher.await(() -> recipients.getAdapter().getItemCount() == 4);   // deleting in the empty field takes him back
        assertEquals(1, chips.getChildCount());

        tap(recipients, 2);   // Sam Smith, then the whole team in his place
        tap(recipients, 0);
        // After Sam Smith and then the whole team are picked, two chips show with Entire team
        // first, and the picker is left empty.
        assertEquals(2, chips.getChildCount());
        assertEquals("Entire team", Launcher.texts(chips).get(0).trim());
        assertEquals(0, recipients.getAdapter().getItemCount());
        assertFalse(compose.findViewById(R.id.btn_action_bar).isEnabled());   // no body yet
        ((EditText) compose.findViewById(R.id.et_body)).setText("Game moved to 10am");
        compose.findViewById(R.id.btn_action_bar).performClick();
        Launcher.await(() -> get("/team_messages?team_id=10&mail_folder_name=Sent").contains("Game moved to 10am"));
        String sent = get("/team_messages?team_id=10&mail_folder_name=Sent");
        // The sent record must include both Ava Lopez and Sam Smith among its recipient names.
        assertTrue(sent, sent.contains("\"name\":\"Ava Lopez\"") && sent.contains("\"name\":\"Sam Smith\""));
    }

    private static MessageComposeActivity openCompose(Activity list) {
        Launcher.await(() -> {   // until the members' alert preferences are in, the button says there is no one to message
            // Each poll clicks the compose button and dismisses any dialog it raised, until an
            // activity start is pending. peekNextStartedActivity keeps that start queued for the
            // start that follows.
            list.findViewById(R.id.btn_action_bar).performClick();
            if (ShadowDialog.getLatestDialog() != null) {
                ShadowDialog.getLatestDialog().dismiss();
            }
            return shadowOf(list).peekNextStartedActivity() != null;
        });
        // Starts the compose screen and waits for its picker to fill.
        MessageComposeActivity compose = (MessageComposeActivity) Launcher.start(shadowOf(list).getNextStartedActivity());
        RecyclerView recipients = (RecyclerView) compose.findViewById(R.id.rv_recipient_list);
        Launcher.await(() -> recipients.getAdapter().getItemCount() == 4); // the whole team, Ava Lopez (invited), Sam Smith, Tim Doe
        return compose;
    }

    /** Pulls the list down from its top, as a finger does to refresh it. */
    private static void pull(RecyclerView list) throws Exception {
        // Calls SwipeRefreshLayout's own listener, read from its private mListener field, so the
        // refresh runs without a drag gesture. The list's parent must be that layout.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getParent())).onRefresh();
    }

    static Activity openFromTeamPage() throws Exception {
        return openFromTeamPage("jane@example.com", "password1");
    }

    /** Signs the user in and opens team 10's messages with the intent the team page's tools build. */
    static Activity openFromTeamPage(String user, String password) throws Exception {
        Launcher.launch();
        signIn(user, password);
        // the team page hands its v1 team to the Turtleland screens once it has it
        TurtlelandLaunchManager.getInstance().setV1Team(get("/teams/10"));
        // The extras give team id 10 and a season id, both as strings.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class);
        intent.putExtra(TeamActivity.TEAM_ID, "10");
        intent.putExtra("season_id", "30");
        return Launcher.start(intent);
    }

    public static String get(String path) {
        // A GET is a post with no body.
        return post(path, null);
    }

    /** Sends the json to the stand-in as the signed-in user (a GET without it). */
    public static String post(String path, String json) {
        try {
            return read(path, json);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(String path, String json) throws java.io.IOException {
        String host = RuntimeEnvironment.getApplication().getString(com.brareno.android.app.R.string.api_host);
        // Sends plain HTTP to the api_host resource. The Accept header asks for v1 JSON, and the
        // bearer token is the signed-in user's, so the results depend on who is signed in.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host + path).openConnection();
        connection.setRequestProperty("Accept", "application/vnd.stat-ngin.v1,application/json");
        connection.setRequestProperty("Authorization", "Bearer " + Api.getInstance().getToken());
        // Writing a body with doOutput set makes HttpURLConnection send a POST with JSON content.
        if (json != null) {
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            connection.getOutputStream().write(json.getBytes("UTF-8"));
        }
        // The \A delimiter makes Scanner return the whole body as one token, and an empty body
        // yields "". An error status makes getInputStream throw an IOException, which post wraps
        // in an IllegalStateException.
        try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    private static RecyclerView list(Activity activity, int tab) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.vp_messages);
        List<android.support.v4.app.Fragment> fragments = ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments();
        for (android.support.v4.app.Fragment f : fragments) {
            // A fragment counts as tab 0 when its folderName argument is Inbox and as tab 1
            // otherwise, and is matched by comparing page titles. Fragments without a view or
            // without arguments never match, and when nothing matches an AssertionError is thrown.
            if (f != null && f.getView() != null && pager.getAdapter().getPageTitle(tab).equals(f.getArguments() == null ? null
                    : pager.getAdapter().getPageTitle("Inbox".equals(f.getArguments().getString("folderName")) ? 0 : 1))) {
                return (RecyclerView) f.getView().findViewById(R.id.rv_message_list);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    private static List<String> texts(Activity activity) {
        return Launcher.texts(activity.getWindow().getDecorView());
    }

    /** A finger's tap on the list's row. */
    public static void tap(RecyclerView list, int position) {
        // Lays the list out first so the row at that position has a view; a position outside the
        // 480×800 area has none, and the row read fails.
        layout(list);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN then an UP at the row's centre, 50 ms apart, make a tap. Idling the main looper
        // then runs the click work posted from it.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** The list laid out on a phone's screen. */
    public static RecyclerView layout(RecyclerView list) {
        // This is the same 480×800 size used for the favorites list in TeamJobsTest; it is smaller
        // than TeamScreens.laidOut, so fewer rows bind.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }
}
