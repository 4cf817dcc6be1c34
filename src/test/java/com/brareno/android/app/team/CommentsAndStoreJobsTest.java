/*
 * Drives two team-page paths under Robolectric against a backend started per test, both signed in
 * through TeamScreens. The first walks from team 11's photo galleries to a photo, lists its
 * comments, posts a new one and reports one through the row's popup menu. The second opens team
 * 10's store screen, checks its closing-day text and the page the launch button opens, then checks
 * that team 11's store reports no store in a dialog. TeamScreens.next() supplies each screen the
 * preceding tap started, so every step depends on the one before it.
 */
package com.brareno.android.app.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.brareno.android.app.Launcher;
import com.brareno.android.app.R;
import com.brareno.android.app.content.ReportContentActivity;
import com.brareno.android.app.team.comments.CommentsActivity;
import com.brareno.android.app.team.squadlocker.SquadLockerLaunchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommentsAndStoreJobsTest {

    private Backend mBackend;

    @Before
    public void startBackend() {
        // One backend per test, stopped in tearDown.
        mBackend = Launcher.startBackend();
    }

    @After
    public void stopBackend() {
        mBackend.stop();
    }

    @Test
    public void aPhotosCommentsListThenANewOneIsPostedAndOneIsReported() {
        TeamScreens.signIn("jane@example.com", "password1");
        // on a team the member does not manage, so the comments offer "Report"
        TeamActivity team = TeamScreens.openTeam(11);
        // TeamScreens.tool taps one of team 11's tools; the screen it opens holds the gallery
        // list.
        TeamScreens.tool(team, 8);
        RecyclerView galleries = (RecyclerView) TeamScreens.next().findViewById(R.id.rv_gallery_list);
        // laidOut lays the list out so its children can be counted; the seed has one gallery here.
        Launcher.await(() -> TeamScreens.laidOut(galleries).getChildCount() == 1);
        galleries.getChildAt(0).performClick();
        RecyclerView photos = (RecyclerView) TeamScreens.next().findViewById(R.id.rv_media_list);
        Launcher.await(() -> TeamScreens.laidOut(photos).getChildCount() == 1);
        photos.getChildAt(0).performClick();
        Activity detail = TeamScreens.next();
        // The photo's caption showing means the detail screen has loaded.
        TeamScreens.awaitText(detail.getWindow().getDecorView(), "Trophy lift");

        shadowOf(detail).clickMenuItem(R.id.action_comments);
        Activity comments = TeamScreens.next();
        assertTrue(comments instanceof CommentsActivity);
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.rv_comments);
        // The photo's existing comment showing means the list has loaded.
        Launcher.await(() -> Launcher.texts(TeamScreens.laidOut(list)).contains("Champions!"));

        ((EditText) comments.findViewById(R.id.et_comment)).setText("See you at practice");
        comments.findViewById(R.id.btn_send).performClick();
        Launcher.await(() -> Launcher.texts(TeamScreens.laidOut(list)).contains("See you at practice"));
        // The new comment is shown under the signed-in user's name.
        assertTrue(Launcher.texts(list).contains("Jane Doe"));
        assertEquals(2, list.getChildCount());   // both comments on the screen

        // The last child is the newest comment; its more button opens the popup menu.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.iv_more).performClick();
        // The popup's content is a ListView whose items are MenuItems, so the loop finds the
        // report entry by its id and clicks it.
        ListView actions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView();
        for (int i = 0; i < actions.getCount(); i++) {
            if (((MenuItem) actions.getItemAtPosition(i)).getItemId() == R.id.action_report) {
                actions.performItemClick(actions.getAdapter().getView(i, null, actions), i, i);
            }
        }
        Activity report = TeamScreens.next();
        assertTrue(report instanceof ReportContentActivity);
        ((EditText) report.findViewById(R.id.et_report_reason)).setText("Spam");
        // The submit button sits inside the report button's compound view, so it is found through
        // that view.
        report.findViewById(R.id.sbtn_report_content).findViewById(R.id.btn_submit).performClick();
        TeamScreens.awaitText(report.getWindow().getDecorView(), "Thank you, your report has been sent.");
    }

    @Test
    public void theTeamStoreOpensItsUrlAndAMissingStoreShowsItsMessage() {
        TeamScreens.signIn("jane@example.com", "password1");
        TeamActivity team = TeamScreens.openTeam(10);
        // team 10 has a store: its tools list the Team Store, and a tap opens it
        Launcher.await(() -> Launcher.texts(TeamScreens.laidOut(team.findViewById(R.id.rv_team_tools))).contains("Team Store"));
        RecyclerView tools = (RecyclerView) team.findViewById(R.id.rv_team_tools);
        // Clicks every visible row that says Team Store.
        for (int i = 0; i < tools.getChildCount(); i++) {
            if (Launcher.texts(tools.getChildAt(i)).contains("Team Store")) {
                tools.getChildAt(i).performClick();
            }
        }
        final Activity store = TeamScreens.next();
        assertTrue(store instanceof SquadLockerLaunchActivity);
        // the seed's store closes on 2027-01-31, its dates moved as far as today is from the seed's 2026-12-10
        java.time.LocalDate closes = java.time.LocalDate.of(2027, 1, 31).plusDays(java.time.temporal.ChronoUnit.DAYS.between(
                java.time.LocalDate.of(2026, 12, 10), java.time.LocalDate.now()));
        TeamScreens.awaitText(store.getWindow().getDecorView(), "The team store is open until "
                + closes.format(java.time.format.DateTimeFormatter.ofPattern("MMMM d", java.util.Locale.US)) + ".");
        store.findViewById(R.id.btn_squadlocker_launch).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The store's URL from the seed opens as a plain VIEW intent.
        assertEquals("https://store.example.com/9001", web.getDataString());

        TeamActivity other = TeamScreens.openTeam(11);
        // Team 11 has no store; this tool still opens a screen, which reports that with an alert
        // dialog.
        TeamScreens.tool(other, 4);
        TeamScreens.next();
        Launcher.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("The team store is not available.", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
    }
}
