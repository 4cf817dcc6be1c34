/*
 * Drives the signed-in "my RSVPs" screen under Robolectric against a back end started fresh for
 * each test. The test signs in, gives the launch manager team 10 as read from that back end, opens
 * MyRsvpsActivity for team 10 and season 30, and waits for the list to fill. It then taps the
 * first row and checks which activity would start next and with which extra.
 */
package com.brareno.turtleland.android.rsvp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import backend.Backend;

import com.brareno.android.api.Api;
import com.brareno.android.api.loginmanager.LoginManager;
import com.brareno.android.app.Launcher;
import com.brareno.android.app.team.TeamActivity;
import com.brareno.turtleland.android.R;
import com.brareno.turtleland.android.TurtlelandLaunchManager;
import com.brareno.turtleland.android.messaging.MessagingJobsTest;
import com.brareno.turtleland.android.rsvp.detail.RsvpDetailActivity;
import com.brareno.turtleland.android.rsvp.my_rsvps.MyRsvpsActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RsvpJobsTest {

    /**
     * Set in startBackend before each test and stopped after it, so no test sees what another
     * created.
     */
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
    public void myRsvpsListTheSignedInUsersInvitationsByEventAndOpenOne() {
        LoginManager.getInstance().performLogin("jane@example.com", "password1");
        // Waits until Api reports a non-zero user id, so the activity starts with a signed-in
        // user.
        Launcher.await(() -> Api.getInstance().getUserId() != 0);
        TurtlelandLaunchManager.getInstance().setV1Team(MessagingJobsTest.get("/teams/10"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyRsvpsActivity.class);
        intent.putExtra(TeamActivity.TEAM_ID, "10");
        intent.putExtra("season_id", "30");
        Activity rsvps = Launcher.start(intent);

        RecyclerView list = (RecyclerView) rsvps.findViewById(R.id.rv_my_rsvp_list);
        // Waits for exactly two rows and a "Practice" text, both decided by what the back end
        // serves for this user.
        Launcher.await(() -> list.getAdapter().getItemCount() == 2 && texts(rsvps).contains("Practice"));

        MessagingJobsTest.tap(list, 0);
        Intent detail = shadowOf(rsvps).getNextStartedActivity();
        assertEquals(RsvpDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first row must pass its invitation id, 70, as a one-element int array.
        assertArrayEquals(new int[]{70}, detail.getIntArrayExtra("EVENT_INVITATION_ID"));
    }

    /**
     * Gathers the texts shown anywhere in the activity's window, starting from its decor view.
     */
    private static List<String> texts(Activity activity) {
        return Launcher.texts(activity.getWindow().getDecorView());
    }
}
