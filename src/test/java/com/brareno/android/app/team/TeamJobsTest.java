/*
 * Checks the team page through Robolectric against a back end started per test, with favorites and
 * team menu items wiped from Realm first. Tests sign in, open a team's page through TeamScreens or
 * the favorites list, and wait on the texts of laid-out views. These cover the header details, the
 * tools list that each user's permissions allow, and the schedule. Other tests cover a colour that
 * can't be read, a link to neither an event nor a game, games held under another team, and the add
 * menu's bottom sheet, including its closing when the page is rebuilt. After each test the welcome
 * screen's dismissed flag is reset.
 */
package com.brareno.android.app.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.Backend;

import com.brareno.android.api.Api;
import com.brareno.android.api.loginmanager.LoginManager;
import com.brareno.android.api.realm.models.local.TeamPermissions;
import com.brareno.android.api.realm.models.v2.TeamMenuItem;
import com.brareno.android.api.realm.models.v2.UserFavorite;
import com.brareno.android.app.Launcher;
import com.brareno.android.app.R;
import com.brareno.turtleland.android.crud.GameCrudActivity;
import com.brareno.turtleland.android.messaging.MessagingJobsTest;

import io.realm.Realm;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {

    private Backend mBackend;

    @Before
    public void startBackend() {
        mBackend = Launcher.startBackend();
        // Done in one transaction so the checks below only see what the back end sends.
        Realm.getDefaultInstance().executeTransaction(realm -> {
            realm.delete(UserFavorite.class);
            realm.delete(TeamMenuItem.class);
        });
    }

    @After
    public void stopBackend() {
        mBackend.stop();
        // the welcome pages' state outlives the test in the configuration singleton
        com.brareno.android.app.BrareNoApplication.sConfigManager.setOnboardingDismissed(
                "WelcomeScreen", false);
    }

    @Test
    public void teamPageFromFavoritesShowsHeaderNextEventAndStoresMenuItems() {
        LoginManager.getInstance().performLogin("jane@example.com", "password1");
        // Any positive id means the login has finished.
        Launcher.await(() -> Api.getInstance().getUserId() > 0);
        Activity main = Launcher.mainScreen();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_favorites);
        Launcher.await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Laid out at 480 by 800 so the list's rows exist to be clicked.
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        // The favorite's click only records an intent; Launcher.start opens the screen it names.
        Activity team = Launcher.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(team instanceof TeamActivity);

        // the team's menu items come from the back end for its current team instance
        Launcher.await(() -> Realm.getDefaultInstance().where(TeamMenuItem.class).equalTo("team_id", 10).count() == 5);
        Launcher.await(() -> Launcher.texts(team.getWindow().getDecorView()).contains("Practice"));
        // the tools menu lists the team's menu items besides News
        Launcher.await(() -> Launcher.texts(team.getWindow().getDecorView()).contains("Photos"));
        List<String> texts = Launcher.texts(team.getWindow().getDecorView());
        // The team name is the first text in the window.
        assertEquals("Riverside Rockets", texts.get(0));
        assertTrue(texts.contains("Riverside Park Field 2"));
        assertTrue(texts.containsAll(java.util.Arrays.asList("Schedule", "Roster", "News")));
        // the header takes the team's colour; the recent-game card shows last week's final game
        assertEquals(0xff1e88e5, ((ColorDrawable) team.findViewById(R.id.abl_base_activity).getBackground()).getColor());
        List<String> recent = Launcher.texts(team.findViewById(R.id.rgc_recent_game));
        assertTrue(recent.toString(), recent.containsAll(java.util.Arrays.asList("Final", "Hillside Hawks", "1", "Riverside Rockets", "3")));

        // the schedule's header shows with the team's schedule only
        assertEquals(View.GONE, ((TeamActivity) team).getSecondHeaderView().getVisibility());
        TeamScreens.tool((TeamActivity) team, 0);
        assertEquals(View.VISIBLE, ((TeamActivity) team).getSecondHeaderView().getVisibility());
    }

    @Test
    public void theUsersPermissionsOnTheTeamDecideItsTools() {
        // a parent on team 10's roster has no moderation
        TeamScreens.signIn("jane@example.com", "password1");
        assertEquals(List.of("Schedule", "Your RSVPs", "Roster", "Messages", "Team Store", "News", "Photos"), tools(10));
        // a team she only follows shows its public tools
        assertEquals(List.of("Schedule", "News"), tools(11));
        // the coach, signed in on the same phone after her, may write on team 10: moderation (one item waiting) too
        LoginManager.getInstance().performLogout();
        // Resetting the id makes the wait below hold out for the coach's id instead of passing at
        // once on the old one.
        Api.getInstance().setUserId(0);
        LoginManager.getInstance().performLogin("coach@example.com", "coachpass");
        Launcher.await(() -> Api.getInstance().getUserId() > 0);
        TeamActivity team = TeamScreens.openTeam(10);
        List<String> coachTools = List.of("Schedule", "Your RSVPs", "Roster", "Messages", "Team Store", "News", "Photos",
                "Moderation", "1");
        Launcher.await(() -> coachTools.equals(Launcher.texts(TeamScreens.laidOut(team.findViewById(R.id.rv_team_tools)))));
    }

    @Test
    public void theModerationToolIsThereOnEachOpeningOfTheTeamsPage() {
        TeamScreens.signIn("coach@example.com", "coachpass");
        TeamActivity first = TeamScreens.openTeam(10);
        awaitTool(first, "Moderation");
        // Leaving and reopening the page must bring the tool back.
        first.onBackPressed();
        // opening the page again writes the same permissions again
        TeamActivity team = TeamScreens.openTeam(10);
        awaitTool(team, "Moderation");
        TeamScreens.tool(team, 11);
        team.onBackPressed();
        assertFalse(team.isFinishing()); // back from the Moderation page to the team's page
        awaitTool(team, "Moderation");
    }

    @Test
    public void aTeamWhoseColourCantBeReadStillOpens() {
        TeamScreens.signIn("jane@example.com", "password1");
        // A primary colour the app can't read must not stop the page from showing the team name.
        MessagingJobsTest.post("/teams/12", "{\"primary_color\": \"lime\"}");
        TeamActivity team = TeamScreens.openTeam(12);
        TeamScreens.awaitText(team.getWindow().getDecorView(), "Lakeview Lions");
    }

    @Test
    public void aTeamLinkToNeitherAnEventNorAGameIsOnlyRefused() {
        TeamScreens.signIn("jane@example.com", "password1");
        TeamActivity team = TeamScreens.openTeam(10);
        List<String> answers = new java.util.ArrayList<>();
        // The link is a roster link; the listener records each answer, and exactly one onError is
        // expected.
        TeamLaunchManager.getInstance(team).getDeepLinkIntent(new android.content.Intent(), "brareno://roster/2?team_ids[]=10",
                new TeamLaunchManager.OnParseTeamDeepLinkListener() {
                    @Override public void onLinkParsed(android.content.Intent intent) { answers.add("parsed"); }
                    @Override public void onError() { answers.add("error"); }
                });
        // Idling lets any posted answer arrive before the check.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("error"), answers);
    }

    private static void awaitTool(TeamActivity team, String name) {
        TeamScreens.awaitText(TeamScreens.laidOut(team.findViewById(R.id.rv_team_tools)), name);
    }

    @Test
    public void aTeamsPageAndScheduleShowItsGamesHeldUnderTheOtherTeam() {
        // the seed's games are team 10's records that list team 11 too
        TeamScreens.signIn("jane@example.com", "password1");
        TeamActivity team = TeamScreens.openTeam(11);
        // Team 11's recent-game card shows the final game held under team 10.
        TeamScreens.awaitText(team.findViewById(R.id.rgc_recent_game), "Final");
        TeamScreens.tool(team, 0);
        Launcher.await(() -> team.findViewById(R.id.rv_schedule_list) != null && Launcher.texts(TeamScreens.laidOut(
                team.findViewById(R.id.rv_schedule_list))).contains("Hillside Hawks at Riverside Rockets"));
    }

    @Test
    public void aManagerAddsAGameOrAnEventFromTheSchedulesMenu() {
        TeamScreens.signIn("coach@example.com", "coachpass");
        TeamActivity team = TeamScreens.openTeam(10);
        // Permissions must be stored before the schedule's menu offers the add item.
        Launcher.await(() -> Realm.getDefaultInstance().where(TeamPermissions.class).equalTo("team_id", 10).count() > 0);
        TeamScreens.tool(team, 0);
        ShadowLooper.idleMainLooper();
        android.view.MenuItem add = ((android.support.v7.widget.Toolbar) team.findViewById(R.id.tb_base_activity)).getMenu().getItem(0);
        assertEquals("Add event or game", add.getTitle());
        shadowOf(team).clickMenuItem(add.getItemId());
        ShadowLooper.idleMainLooper();
        // The sheet's content is the RecyclerView that BottomSheetMenu sets as its only child.
        RecyclerView sheet = (RecyclerView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(R.id.design_bottom_sheet)).getChildAt(0);
        assertEquals(List.of("New game", "New event"), Launcher.texts(MessagingJobsTest.layout(sheet)));
        // Tapping the first row, New game, starts the game editor.
        MessagingJobsTest.tap(sheet, 0);
        assertEquals(GameCrudActivity.class.getName(), shadowOf(team).getNextStartedActivity().getComponent().getClassName());

        // turned while the menu shows, the page comes back without it (the system can't hand back its items)
        shadowOf(team).clickMenuItem(add.getItemId());
        ShadowLooper.idleMainLooper();
        // Rebuilding the activity recreates the menu fragment without its adapter, so
        // BottomSheetMenu.onCreate dismisses it.
        team.recreate();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The names in the tools list of a team's page, once its permissions have come. */
    private static List<String> tools(int teamId) {
        TeamActivity team = TeamScreens.openTeam(teamId);
        // Waits for the permissions the tools depend on before laying the list out.
        Launcher.await(() -> Realm.getDefaultInstance().where(TeamPermissions.class).equalTo("team_id", teamId).count() > 0);
        RecyclerView list = TeamScreens.laidOut(team.findViewById(R.id.rv_team_tools));
        // Idling runs work posted during layout before the texts are read.
        ShadowLooper.idleMainLooper();
        return Launcher.texts(list);
    }
}
