/*
 * Checks the roster tool on team 10's page for a signed-in parent. The tool puts
 * RosterListFragment into the page's fragment container, with a season spinner holding one season,
 * a PLAYERS and STAFF tab pair, and a player list whose tail order is pinned exactly.
 * DeviceSpinner is installed as a Robolectric shadow for this class, and the back end is started
 * and stopped around each test.
 */
package com.brareno.android.app.team;

import com.brareno.android.app.DeviceSpinner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import backend.Backend;

import com.brareno.android.app.Launcher;
import com.brareno.android.app.R;
import com.brareno.android.app.team.roster.RosterListFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSpinner.class)
public class RosterJobTest {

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
    public void theRosterToolListsTheSeasonsPlayersSortedByStatusAndName() {
        TeamScreens.signIn("jane@example.com", "password1");
        final TeamActivity team = TeamScreens.openTeam(10);

        TeamScreens.tool(team, 2);
        // Fragment transactions commit asynchronously; executing them now lets findFragmentById
        // see the roster fragment right after tool 2 is chosen.
        team.getSupportFragmentManager().executePendingTransactions();
        assertTrue(team.getSupportFragmentManager().findFragmentById(R.id.fl_native_fragment_container)
                instanceof RosterListFragment);

        Spinner seasons = (Spinner) team.findViewById(R.id.sp_season_selector);
        assertEquals(1, seasons.getCount());
        assertTrue(Launcher.texts(seasons.getSelectedView()).contains("Fall 2026"));
        TabLayout tabs = (TabLayout) team.findViewById(R.id.tl_roster_list);
        assertEquals(2, tabs.getTabCount());
        assertEquals("PLAYERS", tabs.getTabAt(0).getText());
        assertEquals("STAFF", tabs.getTabAt(1).getText());

        final RecyclerView players = (RecyclerView) team.findViewById(R.id.rv_roster_list);
        // The list is laid out before the wait, because a RecyclerView that has not been laid out
        // has no child views to read.
        TeamScreens.awaitText(TeamScreens.laidOut(players), "Tim Doe");
        // Rows may come before Ava Lopez, so only the sublist from her to the end is compared.
        // Each name is followed by its number label, and Ava Lopez comes before Tim Doe.
        List<String> shown = Launcher.texts(players);
        assertEquals(Arrays.asList("Ava Lopez", "#10", "Tim Doe", "#7"),
                shown.subList(shown.indexOf("Ava Lopez"), shown.size()));
    }
}
