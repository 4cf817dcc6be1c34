/*
 * Exercises the main screen's schedule tab through Robolectric against a local back end, with the
 * phone's zone forced to Los Angeles for both java.util and Joda time. Most tests go through
 * openSchedule, which signs in, opens the schedule tab and waits for a known RSVP row; they then
 * read the list's texts after forcing a layout. Realm is emptied and the zones are restored around
 * each test, since both outlive it. waitFor is the shared poll: it idles the main looper and
 * sleeps until a condition holds or 15 seconds pass.
 */
package com.brareno.android.app.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;

import backend.Backend;

import com.brareno.android.api.Api;
import com.brareno.android.api.loginmanager.LoginManager;
import com.brareno.android.api.realm.models.v2.EventInvitation;
import com.brareno.android.api.realm.models.v2.UserFavorite;
import com.brareno.android.app.Launcher;
import com.brareno.android.app.R;
import com.brareno.android.app.mainnav.MainActivity;
import com.brareno.android.app.schedule.share.ShareScheduleActivity;
import com.brareno.android.app.team.TeamActivity;
import com.brareno.turtleland.android.messaging.MessagingJobsTest;

import io.realm.Realm;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The schedule's jobs, from the main screen, signed in as Jane against the back end's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {

    private Backend mBackend;
    private TimeZone mZone;

    @Before
    public void startBackend() {
        // Cleared first so rows left by an earlier test cannot show in the list.
        Realm.getDefaultInstance().deleteAll();
        // Kept so stopBackend can restore it, since the default zone is shared by the whole JVM.
        mZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));   // a phone on the west coast
        // Joda keeps its own default zone, separate from the java.util one, so both are set.
        DateTimeZone.setDefault(DateTimeZone.forID("America/Los_Angeles"));
        mBackend = Launcher.startBackend();
    }

    @After
    public void stopBackend() {
        // Screens close first, then the back end stops, then the local stores are wiped.
        Launcher.closeScreens();
        mBackend.stop();
        Realm.getDefaultInstance().deleteAll();   // the stand-in's stores live as long as the JVM
        com.brareno.android.app.schedule.listitems.ScheduleListItem.destroy();
        TimeZone.setDefault(mZone);
        // Converts the saved java.util zone back into the Joda default.
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(mZone));
    }

    @Test
    public void followedTeamsScheduleGroupsByWeekInLocalTimeFromToday() throws Exception {
        MainActivity main = openSchedule();
        List<String> texts = Launcher.texts(list(main));

        // seed: practice Mon +4 days 17:00 New York, game Sat +9 days 10:00 New York (my teams 10 and 11)
        LocalDate practice = LocalDate.now().plusDays(4);
        assertTrue(texts.toString(), texts.contains("Practice - Riverside Rockets"));
        // Los Angeles is three hours behind New York, so a 17:00 start there shows as 2:00 PM
        // here.
        assertTrue(texts.toString(), texts.contains("2:00 - 3:30 PM"));   // 5 PM in New York
        assertTrue(texts.toString(), texts.contains(practice.toString("dd")));
        // week() gives the header text of the week holding the practice.
        assertTrue(texts.toString(), texts.contains(week(practice)));
        assertTrue(texts.toString(), texts.contains("Hillside Hawks at Riverside Rockets"));
        assertFalse(texts.toString(), texts.contains("Hawks Practice - Hillside Hawks"));   // Hawks: games only
        assertFalse(texts.toString(), texts.contains("Rockets at Hawks"));                  // 4 days ago: above today

        // scrolling up pages to earlier dates: the final game 4 days ago shows its status
        RecyclerView list = list(main);
        // Each poll scrolls up another 400 pixels and re-reads the laid-out rows, until the
        // earlier page holding that day and its final status has loaded.
        waitFor(() -> {
            list.scrollBy(0, -400);
            List<String> earlier = Launcher.texts(list(main));
            return earlier.contains("Final") && earlier.contains(LocalDate.now().minusDays(4).toString("dd"));
        });
    }

    @Test
    public void aFinalScoreShowsForTheFollowedTeamAlsoWhenItIsTheGamesSecondTeam() throws Exception {
        // the coach follows only the Rockets, the second team of the game 4 days ago, which they won 3-1
        LoginManager.getInstance().performLogin("coach@example.com", "coachpass");
        waitFor(() -> Api.getInstance().getUserId() == 2);
        // The launch may land on a screen other than MainActivity; scheduleTab steps past it.
        MainActivity main = scheduleTab(Launcher.launch());
        waitFor(() -> {
            list(main).scrollBy(0, -400);
            return Launcher.texts(list(main)).contains("W 3-1");
        });
    }

    @Test
    public void gamesOnlySwitchChangesTheListAndIsRememberedForTheTeam() throws Exception {
        MainActivity main = openSchedule();
        // Opens the header's filter popup.
        main.findViewById(R.id.ll_filter_dropdown).performClick();
        ShadowLooper.idleMainLooper();
        // the filter's rows: "Games only", then each followed team with its switch
        ListView rows = findFilterList(main);
        Switch hawksGamesOnly = null;
        // Keeps the last row naming the Hawks. If none does, the switch stays null and the next
        // assertion throws.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // getView with no recycled view builds a fresh row from the adapter's data.
            View row = rows.getAdapter().getView(i, null, rows);
            if (Launcher.texts(row).contains("Hillside Hawks")) {
                hawksGamesOnly = (Switch) row.findViewById(R.id.sw_games_only);
            }
        }
        assertTrue(hawksGamesOnly.isChecked());
        hawksGamesOnly.setChecked(false);

        waitFor(() -> Launcher.texts(list(main)).contains("Hawks Practice - Hillside Hawks"));
        // After the switch, team 11's stored preference is off, and team 10's is off as well.
        assertFalse(ScheduleFilterManager.getInstance().getFilterPrefs(11));
        assertFalse(ScheduleFilterManager.getInstance().getFilterPrefs(10));
    }

    @Test
    public void rsvpFromTheListIsSentAndShown() throws Exception {
        MainActivity main = openSchedule();
        // Tim's pending invitation to the game (71): answer "going"
        View row = timsGameRsvp(main);
        // The wait below expects response 1 to be stored for this button.
        row.findViewById(R.id.rcv_going).performClick();
        waitFor(() -> {
            Realm realm = Realm.getDefaultInstance();
            EventInvitation tim = realm.where(EventInvitation.class).equalTo("id", 71).findFirst();
            // Guards each link of the chain, since the invitation or its RSVP may not be stored
            // yet.
            return tim != null && tim.realmGet$event_rsvp() != null && tim.realmGet$event_rsvp().getRsvpResponse() == 1;
        });
    }

    @Test
    public void anInviteeWithoutANameDoesNotStopTheList() throws Exception {
        // Tim's profile has no name yet, and Jane is invited to the game after him
        LoginManager.getInstance().performLogin("jane@example.com", "password1");
        waitFor(() -> Api.getInstance().getUserId() == 1);
        // Clears the profile's first and last name on the back end before the list loads.
        MessagingJobsTest.post("/users/1/personas/102", "{\"first_name\": null, \"last_name\": null}");
        // Adds a second invitee to game 51, after the nameless one.
        MessagingJobsTest.post("/event_invitations", "{\"event_id\": 51, \"team_id\": 10, \"status\": \"awaiting\", "
                + "\"persona\": {\"id\": 101, \"first_name\": \"Jane\", \"last_name\": \"Doe\"}}");
        MainActivity main = openSchedule();
        // The card still lists the later invitee, so the nameless one did not stop the card from
        // being built.
        assertTrue(Launcher.texts(card(main, "Hillside Hawks at Riverside Rockets")).contains("Jane"));
    }

    @Test
    public void openingAnEventOrGameOpensItsTeamPage() throws Exception {
        MainActivity main = openSchedule();
        card(main, "Practice - Riverside Rockets").performClick();
        ShadowLooper.idleMainLooper();
        // The application's shadow records started activities, so the intent is read from there.
        Intent event = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TeamActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("10", event.getStringExtra("team_id"));
        // Ids travel as string extras: an event card passes event_id, and a game card passes
        // game_id.
        assertEquals("50", event.getStringExtra("event_id"));

        card(main, "Hillside Hawks at Riverside Rockets").performClick();
        ShadowLooper.idleMainLooper();
        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("60", game.getStringExtra("game_id"));
    }

    @Test
    public void calendarLinkOpensTheDeviceCalendarOrIsCopiedAndServesTheTeamsEvents() throws Exception {
        signIn();
        // An activity registered to accept VIEW intents with the webcal scheme, so the share
        // screen finds a calendar to open the link in.
        android.content.ComponentName calendarApp = new android.content.ComponentName("com.example.calendar", "Subscribe");
        android.content.IntentFilter webcal = new android.content.IntentFilter(Intent.ACTION_VIEW);
        webcal.addCategory(Intent.CATEGORY_DEFAULT);
        webcal.addDataScheme("webcal");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(calendarApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(calendarApp, webcal);
        Activity share = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), ShareScheduleActivity.class));
        shadowOf(share).clickMenuItem(R.id.action_ok);   // the device's calendar, chosen by default
        Intent calendar = shadowOf(share).getNextStartedActivity();
        // The share screen finishes as soon as it hands the link over.
        assertTrue(share.isFinishing());
        assertTrue(calendar.getDataString(), calendar.getDataString().startsWith("webcal://"));

        share = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), ShareScheduleActivity.class));
        ((android.widget.RadioButton) share.findViewById(R.id.rb_other_calendar)).setChecked(true);
        shadowOf(share).clickMenuItem(R.id.action_ok);
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.startsWith("webcal://"));
        try (InputStream in = new URL(link.replace("webcal:", "http:")).openStream()) {
            // The \A delimiter makes Scanner return the whole stream as one token.
            String ics = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            // The feed carries both teams' practices, including the Hawks practice that the list's
            // games-only filter hides.
            assertTrue(ics, ics.contains("SUMMARY:Practice") && ics.contains("SUMMARY:Hawks Practice"));
        }
    }

    // ---------------------------------------------------------------- the way there

    private static void signIn() throws Exception {
        LoginManager.getInstance().performLogin("jane@example.com", "password1");
        waitFor(() -> Api.getInstance().getUserId() == 1);
        LoginManager.getInstance().getUserProfilesStoreRx();   // as the sign-in screen does
        // Waits until the profile store has written profile 102 to Realm.
        waitFor(() -> Realm.getDefaultInstance().where(com.brareno.android.api.realm.models.v2.UserProfile.class)
                .equalTo("id", 102).findFirst() != null);
    }

    private static MainActivity openSchedule() throws Exception {
        signIn();
        MainActivity main = scheduleTab(Launcher.launch());
        // The RSVP row exists only once invitations are stored and their rows laid out, so it
        // marks a fully loaded list.
        waitFor(() -> timsGameRsvp(main) != null);
        return main;
    }

    private static MainActivity scheduleTab(Activity activity) throws Exception {
        // A launch that shows another screen first is skipped past, and the activity it opens next
        // is followed.
        if (!(activity instanceof MainActivity)) {
            activity.findViewById(R.id.tv_skip_menu).performClick();
            ShadowLooper.idleMainLooper();
            activity = Launcher.follow(activity);
        }
        MainActivity main = (MainActivity) activity;
        ((BottomNavigationView) main.findViewById(R.id.bnv_navigation)).setSelectedItemId(R.id.action_nav_schedule);
        // Runs the tab's fragment transaction now, so its list view exists before the wait reads
        // it.
        main.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> Launcher.texts(list(main)).contains("Practice - Riverside Rockets"));
        return main;
    }

    /** The RSVP row of Tim's invitation to the game (71), tagged with the invitation's key. */
    private static View timsGameRsvp(Activity main) {
        // Null while the invitation is not in Realm yet, which keeps waitFor polling.
        EventInvitation tim = Realm.getDefaultInstance().where(EventInvitation.class).equalTo("id", 71).findFirst();
        // findViewWithTag only finds rows that are currently laid out.
        return tim == null ? null : list(main).findViewWithTag(tim.realmGet$invitationId());
    }

    private static RecyclerView list(Activity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_schedule_list);
        // Measured and laid out at 1080 by 1920 on every call, so the RecyclerView binds the rows
        // that fit and picks up scrolls and data changes, whatever layout pass has run before.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static View card(Activity main, String title) {
        RecyclerView list = list(main);
        // Only rows bound by the layout are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Launcher.texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i).findViewById(R.id.cv_event_card);
            }
        }
        // The error lists the texts that were on screen.
        throw new AssertionError(title + " not in " + Launcher.texts(list));
    }

    /** The list of the header's filter popup (EventFilterView) that the click opened. */
    private static ListView findFilterList(Activity main) throws Exception {
        // Reads the header view's private popup field by reflection; its ListView exists only once
        // the click has shown the popup.
        java.lang.reflect.Field popup = com.brareno.android.app.schedule.views.ScheduleHeaderView.class.getDeclaredField("mFilterView");
        popup.setAccessible(true);
        return ((android.support.v7.widget.ListPopupWindow) popup.get(main.findViewById(R.id.shv_schedule_header))).getListView();
    }

    private static String week(LocalDate day) {
        // Joda's day 1 is Monday. A practice on Thursday the 14th gives Monday the 11th and the
        // text "<month> 11 - 17". Across a month end only the day number follows, so a Monday on
        // the 29th of a 31-day month gives "<month> 29 - 4".
        LocalDate monday = day.withDayOfWeek(1);
        return monday.toString("MMMM d") + " - " + monday.plusDays(6).toString("d");
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The poll fails with "timed out" once 15 seconds have passed without the condition
        // holding.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);   // also runs what the views post for later
            // Sleeping gives the back end's threads time to answer between polls.
            Thread.sleep(20);
        }
        // A last idle runs whatever the final answer posted before the caller goes on.
        ShadowLooper.idleMainLooper();
    }
}
