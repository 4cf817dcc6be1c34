/*
 * Tests the favorites page of the main screen. A signed-in user's two followed teams are listed,
 * reordered by dragging, and kept in that order after a refetch. A row is then dismissed with
 * undo, dismissed for good, and another is opened; a second test checks the empty state when
 * nothing is followed. Before each test the stored UserFavorite rows are deleted so that favorites
 * don't carry over from an earlier test. After each test the welcome pages' dismissed flag is
 * reset.
 */
package com.brareno.android.app.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.Backend;

import com.brareno.android.api.Api;
import com.brareno.android.api.loginmanager.LoginManager;
import com.brareno.android.api.realm.models.v2.UserFavorite;
import com.brareno.android.app.Launcher;
import com.brareno.android.app.R;
import com.brareno.android.app.team.TeamActivity;
import com.brareno.turtleland.android.messaging.MessagingJobsTest;

import io.realm.Realm;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import rx.SingleSubscriber;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FavoritesJobsTest {

    private Backend mBackend;

    @Before
    public void startBackend() {
        mBackend = Launcher.startBackend();
        Realm.getDefaultInstance().executeTransaction(realm -> realm.delete(UserFavorite.class));
    }

    @After
    public void stopBackend() {
        mBackend.stop();
        // the welcome pages' state outlives the test in the configuration singleton
        com.brareno.android.app.BrareNoApplication.sConfigManager.setOnboardingDismissed(
                "WelcomeScreen", false);
    }

    /** Signs jane in, skips the welcome pages and shows the favorites page of the main screen. */
    static Activity signedInMainScreen() {
        LoginManager.getInstance().performLogin("jane@example.com", "password1");
        // A user id above zero means the login has finished.
        Launcher.await(() -> Api.getInstance().getUserId() > 0);
        return Launcher.mainScreen();
    }

    @Test
    public void followedTeamsAreListedReorderedRemovedWithUndoAndOpened() {
        Activity main = signedInMainScreen();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_favorites);
        FavoritesAdapter adapter = (FavoritesAdapter) list.getAdapter();
        // The rows come from an asynchronous fetch, so the test waits for both teams.
        Launcher.await(() -> adapter.getItemCount() == 2);
        assertEquals(2, MessagingJobsTest.layout(list).getChildCount());   // rows as tall as their content
        // my team first
        assertEquals(List.of("Riverside Rockets", "Hillside Hawks"), names());
        assertEquals(View.GONE, main.findViewById(R.id.ll_favorites_zero_state).getVisibility());

        // drag the second row above the first
        adapter.onItemMoved(1, 0);
        // onItemMoveComplete ends the drag as the gesture would. names() reads Realm's order
        // field, so the swap is checked in storage and not only in the adapter.
        adapter.onItemMoveComplete();
        assertEquals(List.of("Hillside Hawks", "Riverside Rockets"), names());
        // the phone keeps its order over the back end's when the favorites are fetched again
        boolean[] fetched = {false};
        // The one-element array lets the anonymous subscriber report success to the await lambda,
        // which can only capture effectively final locals.
        FavoritesManager.getInstance().getAllFavorites(new SingleSubscriber<Void>() {
            @Override
            public void onSuccess(Void value) {
                fetched[0] = true;
            }

            @Override
            public void onError(Throwable error) {
            }
        });
        Launcher.await(() -> fetched[0]);
        assertEquals(List.of("Hillside Hawks", "Riverside Rockets"), names());

        // swipe the first row away, then undo
        adapter.onItemDismiss(0);
        // Advances the main looper by 300 ms, so the dismissal runs while its snackbar with the
        // undo action is showing.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(1, adapter.getItemCount());
        main.findViewById(R.id.snackbar_action).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, adapter.getItemCount());
        assertEquals(List.of("Hillside Hawks", "Riverside Rockets"), names());

        // swipe it away for good: the back end forgets it
        adapter.onItemDismiss(0);
        // Advancing the clock 5 seconds without an undo lets the pending removal go ahead; the
        // wait then covers the work done off the main thread.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Launcher.await(() -> names().equals(List.of("Riverside Rockets")));

        // tapping a row opens its team page
        MessagingJobsTest.layout(list).getChildAt(0).performClick();
        // The tap only records the start intent, which is read from the application's shadow.
        Intent team = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TeamActivity.class.getName(), team.getComponent().getClassName());
        assertEquals("10", team.getStringExtra("team_id"));
    }

    @Test
    public void zeroStateShowsWhenNoTeamIsFollowed() {
        // There is no sign-in, and setup cleared the stored favorites, so nothing is followed and
        // the zero state has to appear.
        Activity main = Launcher.mainScreen();
        Launcher.await(() -> main.findViewById(R.id.ll_favorites_zero_state).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rv_favorites)).getAdapter().getItemCount());
    }

    /**
     * Counts only favorites that are not marked deleted and are still followed, sorted by their
     * stored order; each name is read through the favorite's team link.
     */
    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (UserFavorite f : Realm.getDefaultInstance().where(UserFavorite.class)
                .equalTo("delete", false).equalTo("following", true).findAllSorted("order")) {
            names.add(f.team.name);
        }
        return names;
    }
}
