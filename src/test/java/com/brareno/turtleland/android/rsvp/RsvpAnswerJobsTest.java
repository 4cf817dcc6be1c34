package com.brareno.turtleland.android.rsvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.SingleSubscriber;

@RunWith(RobolectricTestRunner.class)
public class RsvpAnswerJobsTest {

    private Backend mBackend;

    @Before
    public void startBackend() {
        mBackend = Launcher.startBackend();
    }

    @After
    public void stopBackend() {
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
        Activity rsvps = openMyRsvps();
        RecyclerView list = (RecyclerView) rsvps.findViewById(R.id.rv_my_rsvp_list);
        MessagingJobsTest.tap(list, 0);
        Activity detail = Launcher.start(shadowOf(rsvps).getNextStartedActivity());

        RecyclerView answers = (RecyclerView) detail.findViewById(R.id.rv_rsvp_detail_list);
        Launcher.await(() -> answers.getAdapter().getItemCount() == 1);
        View row = layout(answers).getChildAt(0);
        row.findViewById(R.id.iv_icon_rsvp_no).performClick();
        detail.findViewById(R.id.btn_action_bar).performClick();
        Launcher.await(detail::isFinishing);
        assertTrue(MessagingJobsTest.get("/event_invitations/70").contains("\"response\":\"no\""));

        Activity again = openMyRsvps();
        RecyclerView rows = layout((RecyclerView) again.findViewById(R.id.rv_my_rsvp_list));
        ImageView icon = (ImageView) rows.getChildAt(0).findViewById(R.id.iv_rsvp_icon);
        assertEquals(R.drawable.ic_decline, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aManagerSeesEveryPlayersAnswerFiltersThemAndInvitesInBatch() throws Exception {
        LoginManager.getInstance().performLogin("coach@example.com", "coachpass");
        Launcher.await(() -> Api.getInstance().getUserId() != 0);
        boolean[] permitted = new boolean[1];
        TeamPermissionsManager.getInstance().determinePermissions(10, new SingleSubscriber<TeamPermissions>() {
            @Override public void onSuccess(TeamPermissions permissions) {
                permitted[0] = permissions.realmGet$admin();
            }

            @Override public void onError(Throwable error) {}
        });
        Launcher.await(() -> permitted[0]);
        TurtlelandLaunchManager.getInstance().setV1Team(MessagingJobsTest.get("/teams/10"));

        // the web layer's launch_activity: {"class_name": ..., "extras": {"team_id": "10", "model": <event json>}}
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(TeamRsvpsActivity.class.getName()));
        intent.putExtra("team_id", "10");
        intent.putExtra("model", MessagingJobsTest.get("/events/50"));
        Activity team = Launcher.start(intent);
        RecyclerView list = (RecyclerView) team.findViewById(R.id.rv_team_rsvp_list);
        Launcher.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("1", "Yes"), Launcher.texts(team.findViewById(R.id.fb_yes)));
        assertEquals("1", count(team, R.id.fb_pending));
        assertEquals("1", count(team, R.id.fb_not_sent));

        team.findViewById(R.id.fb_yes).performClick();
        Launcher.await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(Launcher.texts(layout(list)).contains("Tim Doe"));
        team.findViewById(R.id.fb_yes).performClick();
        Launcher.await(() -> list.getAdapter().getItemCount() == 3);

        team.findViewById(R.id.btn_action_bar).performClick();
        List<TeamRsvpItem> rows = ((TeamRsvpAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).title.equals("Sam Smith")) {
                MessagingJobsTest.tap(list, i);
            }
        }
        team.findViewById(R.id.btn_reminder).performClick();
        Launcher.await(() -> "2".equals(count(team, R.id.fb_pending)));
        assertEquals("0", count(team, R.id.fb_not_sent));
        assertTrue(MessagingJobsTest.get("/event_invitations?event_id=50").contains("\"persona\":{\"id\":201"));
    }

    /** The count that a status filter button shows. */
    private static String count(Activity screen, int button) {
        return Launcher.texts(screen.findViewById(button)).get(0);
    }

    private static Activity openMyRsvps() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyRsvpsActivity.class);
        intent.putExtra(TeamActivity.TEAM_ID, "10");
        intent.putExtra("season_id", "30");
        Activity rsvps = Launcher.start(intent);
        RecyclerView list = (RecyclerView) rsvps.findViewById(R.id.rv_my_rsvp_list);
        Launcher.await(() -> list.getAdapter().getItemCount() == 2 && Launcher.texts(list).contains("Practice"));
        return rsvps;
    }

    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }
}
