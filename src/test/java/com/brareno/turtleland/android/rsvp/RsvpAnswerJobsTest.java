/*
 * Drives the RSVP screens from the player's and the manager's side against a back end started
 * through Launcher. Each test signs in, gives TurtlelandLaunchManager team 10's JSON fetched from
 * the back end, starts screens with Launcher.start and polls list contents with Launcher.await.
 * MessagingJobsTest supplies back end reads and writes (get, post), row taps and the layout pass.
 * The helpers here find a row by title, read its answer icon and synthesize a swipe. After each
 * test the screens close, the Realm data is deleted and the back end stops.
 */
package com.brareno.turtleland.android.rsvp;

import static com.brareno.turtleland.android.messaging.MessagingJobsTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import backend.Backend;

import io.realm.Realm;

import com.brareno.android.api.Api;
import com.brareno.android.api.loginmanager.LoginManager;
import com.brareno.android.api.realm.models.local.TeamPermissions;
import com.brareno.android.app.Launcher;
import com.brareno.android.app.team.TeamPermissionsManager;
import com.brareno.android.app.team.TeamActivity;
import com.brareno.turtleland.android.R;
import com.brareno.turtleland.android.TurtlelandLaunchManager;
import com.brareno.turtleland.android.messaging.MessagingJobsTest;
import com.brareno.turtleland.android.rsvp.my_rsvps.MyRsvpsActivity;
import com.brareno.turtleland.android.rsvp.team.TeamRsvpAdapter;
import com.brareno.turtleland.android.rsvp.team.TeamRsvpItem;
import com.brareno.turtleland.android.rsvp.team.TeamRsvpsActivity;

import java.util.Arrays;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.SingleSubscriber;

@RunWith(RobolectricTestRunner.class)
public class RsvpAnswerJobsTest {

    /**
     * One back end per test, started before and stopped after it.
     */
    private Backend mBackend;

    @Before
    public void startBackend() {
        mBackend = Launcher.startBackend();
    }

    @After
    public void stopBackend() {
        // Screens are closed before the Realm data is deleted and the back end is stopped.
        Launcher.closeScreens();
        Realm realm = Realm.getDefaultInstance();   // the Realm stand-in outlives the test: leave no team data behind
        realm.executeTransaction(r -> r.deleteAll());
        realm.close();
        mBackend.stop();
    }

    @Test
    public void answeringAnRsvpInItsDetailSendsItAndMyRsvpsShowsIt() {
        LoginManager.getInstance().performLogin("jane@example.com", "password1");
        Launcher.await(() -> Api.getInstance().getUserId() != 0);
        TurtlelandLaunchManager.getInstance().setV1Team(MessagingJobsTest.get("/teams/10"));
        // Waits for two rows, one of them Practice.
        Activity rsvps = openMyRsvps(2);
        RecyclerView list = (RecyclerView) rsvps.findViewById(R.id.rv_my_rsvp_list);
        MessagingJobsTest.tap(list, 0);
        // The shadow only records the detail screen's intent; Launcher.start actually opens it.
        Activity detail = Launcher.start(shadowOf(rsvps).getNextStartedActivity());

        RecyclerView answers = (RecyclerView) detail.findViewById(R.id.rv_rsvp_detail_list);
        // The detail loads its answers asynchronously; one row is expected.
        Launcher.await(() -> answers.getAdapter().getItemCount() == 1);
        View row = layout(answers).getChildAt(0);
        row.findViewById(R.id.iv_icon_rsvp_no).performClick();
        detail.findViewById(R.id.btn_action_bar).performClick();
        // The back end check runs only after the detail screen finishes.
        Launcher.await(detail::isFinishing);
        assertTrue(MessagingJobsTest.get("/event_invitations/70").contains("\"response\":\"no\""));

        // Reopening My RSVPs loads the answers again, so Practice's row shows the decline icon.
        Activity again = openMyRsvps(2);
        assertEquals(R.drawable.ic_decline, icon((RecyclerView) again.findViewById(R.id.rv_my_rsvp_list), "Practice"));
    }

    @Test
    public void myRsvpsLoadTheNextTwoWeeksAtTheEndOfTheListAndASwipeAnswers() {
        LoginManager.getInstance().performLogin("jane@example.com", "password1");
        Launcher.await(() -> Api.getInstance().getUserId() != 0);
        TurtlelandLaunchManager.getInstance().setV1Team(MessagingJobsTest.get("/teams/10"));
        // three more of Tim's events fill the first two weeks' page (5 events): the third week's comes when the list's end is near
        for (int day : new int[]{1, 2, 3, 20}) {
            String start = "\"" + LocalDate.now().plusDays(day) + "T18:00:00-05:00\"";
            // Event ids are 60 plus the day (61, 62, 63 and 80), and each gets an invitation for
            // persona 102.
            MessagingJobsTest.post("/events", "{\"id\":" + (60 + day) + ",\"team_id\":10,\"title\":\"Training " + day
                    + "\",\"start_date_time\":" + start + ",\"end_date_time\":" + start + "}");
            MessagingJobsTest.post("/event_invitations", "{\"event_id\":" + (60 + day) + ",\"team_id\":10,\"persona\":{\"id\":102}}");
        }
        RecyclerView list = (RecyclerView) openMyRsvps(6).findViewById(R.id.rv_my_rsvp_list);
        // Scrolling brings Training 20's row into the laid-out children that texts reads.
        layout(list).scrollBy(0, 1000);
        assertTrue(Launcher.texts(layout(list)).contains("Training 20"));

        // A positive dx swipes right and answers invitation 71; the wait polls the back end until
        // it holds the answer.
        swipe(list, "Rockets vs Hawks", 200);   // right: yes
        Launcher.await(() -> MessagingJobsTest.get("/event_invitations/71").contains("\"response\":\"yes\""));
        swipe(list, "Practice", -200);   // left: no
        Launcher.await(() -> MessagingJobsTest.get("/event_invitations/70").contains("\"response\":\"no\""));
        // The icons change asynchronously, so both are polled together.
        Launcher.await(() -> icon(list, "Rockets vs Hawks") == R.drawable.ic_check_mark && icon(list, "Practice") == R.drawable.ic_decline);
    }

    @Test
    public void aManagerSeesEveryPlayersAnswerFiltersThemAndInvitesInBatch() throws Exception {
        LoginManager.getInstance().performLogin("coach@example.com", "coachpass");
        Launcher.await(() -> Api.getInstance().getUserId() != 0);
        // A one-element array lets the anonymous subscriber hand back the admin flag.
        boolean[] permitted = new boolean[1];
        TeamPermissionsManager.getInstance().determinePermissions(10, new SingleSubscriber<TeamPermissions>() {
            @Override public void onSuccess(TeamPermissions permissions) {
                permitted[0] = permissions.realmGet$admin();
            }

            @Override public void onError(Throwable error) {}
        });
        // Waits until team 10's permissions report admin before the manager screen opens.
        Launcher.await(() -> permitted[0]);
        TurtlelandLaunchManager.getInstance().setV1Team(MessagingJobsTest.get("/teams/10"));

        // the web layer's launch_activity: {"class_name": ..., "extras": {"team_id": "10", "model": <event json>}}
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(TeamRsvpsActivity.class.getName()));
        intent.putExtra("team_id", "10");
        intent.putExtra("model", MessagingJobsTest.get("/events/50"));
        Activity team = Launcher.start(intent);
        RecyclerView list = (RecyclerView) team.findViewById(R.id.rv_team_rsvp_list);
        Launcher.await(() -> list.getAdapter().getItemCount() == 3);
        // A filter button's texts are its count then its label: ["1", "Yes"].
        assertEquals(Arrays.asList("1", "Yes"), Launcher.texts(team.findViewById(R.id.fb_yes)));
        assertEquals("1", count(team, R.id.fb_pending));
        assertEquals("1", count(team, R.id.fb_not_sent));

        team.findViewById(R.id.fb_yes).performClick();
        // Yes as a filter leaves only Tim Doe; a second click clears it, back to three rows.
        Launcher.await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(Launcher.texts(layout(list)).contains("Tim Doe"));
        team.findViewById(R.id.fb_yes).performClick();
        Launcher.await(() -> list.getAdapter().getItemCount() == 3);

        team.findViewById(R.id.btn_action_bar).performClick();
        List<TeamRsvpItem> rows = ((TeamRsvpAdapter) list.getAdapter()).getItems();
        // Only Sam Smith's row is tapped, found by title in the adapter's items.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).title.equals("Sam Smith")) {
                MessagingJobsTest.tap(list, i);
            }
        }
        team.findViewById(R.id.btn_reminder).performClick();
        // After the reminder, pending goes from 1 to 2 and not-sent from 1 to 0, and persona 201
        // has an invitation to event 50.
        Launcher.await(() -> "2".equals(count(team, R.id.fb_pending)));
        assertEquals("0", count(team, R.id.fb_not_sent));
        assertTrue(MessagingJobsTest.get("/event_invitations?event_id=50").contains("\"persona\":{\"id\":201"));
    }

    /** The count that a status filter button shows. */
    private static String count(Activity screen, int button) {
        // The first text is the count, "1" for ["1", "Yes"].
        return Launcher.texts(screen.findViewById(button)).get(0);
    }

    /**
     * Opens team 10, season 30, and waits until the row count equals rows exactly and Practice is
     * laid out.
     */
    private static Activity openMyRsvps(int rows) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyRsvpsActivity.class);
        intent.putExtra(TeamActivity.TEAM_ID, "10");
        intent.putExtra("season_id", "30");
        Activity rsvps = Launcher.start(intent);
        RecyclerView list = (RecyclerView) rsvps.findViewById(R.id.rv_my_rsvp_list);
        Launcher.await(() -> list.getAdapter().getItemCount() == rows && Launcher.texts(layout(list)).contains("Practice"));
        return rsvps;
    }

    /** The laid-out row of the event with that title. */
    private static View row(RecyclerView list, String title) {
        // Keeps the last laid-out child whose texts contain the title; null when none does.
        View row = null;
        for (int i = 0; i < layout(list).getChildCount(); i++) {
            row = Launcher.texts(list.getChildAt(i)).contains(title) ? list.getChildAt(i) : row;
        }
        return row;
    }

    /** The drawable of the answer that the event's row shows. */
    private static int icon(RecyclerView list, String title) {
        ImageView icon = (ImageView) row(list, title).findViewById(R.id.iv_rsvp_icon);
        // 0 when no drawable is set; otherwise the resource id it was made from, compared with
        // R.drawable constants.
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** A finger sliding the row dx pixels to the right (to the left when negative). */
    private static void swipe(RecyclerView list, String title, int dx) {
        View row = row(list, title);
        // The finger starts at x 240, in the middle of the row's height.
        float x = 240;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart, each a tenth of dx: with dx 200, x goes 260, 280 … 440, and the
        // finger lifts at 110 ms.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x + dx * step / 10f, y, 0));
            layout(list);   // the frames drawn while the finger moves
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
    }
}
