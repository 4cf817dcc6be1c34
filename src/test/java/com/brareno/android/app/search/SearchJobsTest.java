/*
 * Exercises team search under Robolectric against a backend started per test. The first test signs
 * in, waits for the user's favorites to load, opens search from the main screen's menu, and runs
 * queries by firing the keyboard's search action, then follows a result and opens its team page.
 * The second destroys the search screen while a query is still running and keeps pumping the main
 * looper, passing if nothing throws. tearDown stops the backend and resets the welcome screen's
 * dismissed flag, which lives outside the test.
 */
package com.brareno.android.app.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import backend.Backend;

import com.brareno.android.api.Api;
import com.brareno.android.api.loginmanager.LoginManager;
import com.brareno.android.api.realm.models.v2.UserFavorite;
import com.brareno.android.app.Launcher;
import com.brareno.android.app.R;
import com.brareno.android.app.team.TeamActivity;
import com.brareno.turtleland.android.messaging.MessagingJobsTest;

import io.realm.Realm;

import java.util.List;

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
public class SearchJobsTest {

    private Backend mBackend;

    @Before
    public void startBackend() {
        mBackend = Launcher.startBackend();
        // Favorites are cleared so the count of two below can only be reached by the favorites
        // loaded after sign-in.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.delete(UserFavorite.class));
    }

    @After
    public void stopBackend() {
        mBackend.stop();
        // the welcome pages' state outlives the test in the configuration singleton
        com.brareno.android.app.BrareNoApplication.sConfigManager.setOnboardingDismissed(
                "WelcomeScreen", false);
    }

    @Test
    public void typedTextFindsTeamsThatOpenAndFollow() {
        LoginManager.getInstance().performLogin("jane@example.com", "password1");
        // Any positive id means sign-in has finished.
        Launcher.await(() -> Api.getInstance().getUserId() > 0);
        Activity main = Launcher.mainScreen();
        // Waits until the signed-in user's two favorites have arrived from the backend.
        Launcher.await(() -> Realm.getDefaultInstance().where(UserFavorite.class).count() == 2);

        shadowOf(main).clickMenuItem(R.id.action_search);
        // The menu click only queues the intent; Launcher.start builds the search screen from it.
        Activity search = Launcher.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        RecyclerView results = (RecyclerView) search.findViewById(R.id.rv_search_result);
        EditText query = (EditText) search.findViewById(R.id.et_search);

        // Searching with an empty box yields no results.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        assertEquals(0, results.getAdapter().getItemCount());

        query.setText("side");   // Riverside and Hillside, a row each on the screen
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Launcher.await(() -> results.getAdapter().getItemCount() == 2);
        // layout() lays the list out so its children can be counted; both matches fit on screen.
        assertEquals(2, MessagingJobsTest.layout(results).getChildCount());

        query.setText("Lakeview");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Launcher.await(() -> results.getAdapter().getItemCount() == 1);
        // The single match's row shows its team, sport and league names, in that order.
        assertEquals(List.of("Lakeview Lions", "Lakeview Hoops", "Lakeview Winter League"), Launcher.texts(MessagingJobsTest.layout(results)));

        // follow it: it becomes a favorite from the back end
        results.getChildAt(0).findViewById(R.id.fl_favorite_icon).performClick();
        // The follow is confirmed once Realm holds a favorite for team 12 marked as followed.
        Launcher.await(() -> Realm.getDefaultInstance().where(UserFavorite.class).equalTo("resource_id", 12)
                .equalTo("following", true).findFirst() != null);

        // tap it: its team page opens
        results.getChildAt(0).findViewById(R.id.rl_search_result).performClick();
        Intent team = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TeamActivity.class.getName(), team.getComponent().getClassName());
        // The team id travels as a string extra.
        assertEquals("12", team.getStringExtra("team_id"));
    }

    @Test
    public void closingTheSearchScreenWhileItsSearchIsUnderWayLeavesTheAppRunning() throws Exception {
        LoginManager.getInstance().performLogin("jane@example.com", "password1");
        Launcher.await(() -> Api.getInstance().getUserId() > 0);
        // setup() takes the screen through create, start and resume, so its views exist.
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class).setup();
        EditText query = (EditText) search.get().findViewById(R.id.et_search);
        query.setText("hawks");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The screen is destroyed right after the search starts, before its answer can arrive.
        search.pause().stop().destroy();
        // Pumps the main looper for two seconds, the window in which the answer would reach the
        // closed screen.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();   // where the answer would come to the closed screen
        }
    }
}
