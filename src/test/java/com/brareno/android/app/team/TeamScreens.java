/*
 * Shared steps for the team-page tests. signIn empties Realm and logs a user in; openTeam starts a
 * TeamActivity and waits for its team row; tool selects a page tool; and next starts whichever
 * screen was last requested, consuming that request. awaitText and laidOut help poll views whose
 * content arrives in the background.
 */
package com.brareno.android.app.team;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brareno.android.api.Api;
import com.brareno.android.api.loginmanager.LoginManager;
import com.brareno.android.api.realm.models.v2.Team2;
import com.brareno.android.app.Launcher;

import io.realm.Realm;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Signs in, opens the team page and runs its screens until what they load arrives. */
final class TeamScreens {

    private TeamScreens() {}

    static void awaitText(final View view, final String text) {
        try {
            // On failure, rethrows with the texts the view did show, which the plain wait does not
            // report.
            Launcher.await(() -> Launcher.texts(view).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("\"" + text + "\" not in " + Launcher.texts(view));
        }
    }

    static void signIn(String user, String password) {
        Realm realm = Realm.getDefaultInstance();
        // Deleting every Realm object drops the previous user's data, so each sign-in loads its
        // own.
        realm.executeTransaction(r -> r.deleteAll());
        realm.close();
        com.brareno.android.app.schedule.ScheduleApiManager.getInstance().clearQueryRecords(); // its record of fetched months outlives the emptied Realm
        // Zeroing the id first makes the wait below end only on this login.
        Api.getInstance().setUserId(0);
        LoginManager.getInstance().performLogin(user, password);
        Launcher.await(() -> Api.getInstance().getUserId() > 0);
    }

    /** The team page of a team, once it has loaded the team. */
    static TeamActivity openTeam(final int teamId) {
        // The team id travels as a string extra; setup takes the activity through create, start
        // and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamActivity.class)
                .putExtra(TeamActivity.TEAM_ID, String.valueOf(teamId));
        TeamActivity team = Robolectric.buildActivity(TeamActivity.class, intent).setup().get();
        // Each poll opens and closes its own Realm instance and checks for a Team2 row with this
        // id.
        Launcher.await(() -> {
            Realm realm = Realm.getDefaultInstance();
            boolean loaded = realm.where(Team2.class).equalTo("id", teamId).count() > 0;
            realm.close();
            return loaded;
        });
        return team;
    }

    static void tool(TeamActivity team, int id) {
        // Only the id carries content; the name is empty and the last argument is null. Idling
        // lets the selection's posted work run.
        team.teamToolSelected(new TeamContract.TeamToolData(id, "", null));
        ShadowLooper.idleMainLooper();
    }

    /** Starts the screen that the last one opened. */
    static Activity next() {
        // getNextStartedActivity removes the intent, so each call moves one step along the chain
        // of starts; if there is none, the test fails here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen opened");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static RecyclerView laidOut(View view) {
        RecyclerView list = (RecyclerView) view;
        // At 1080×1920, more rows bind than in the 480×800 layout the messaging helpers use. The
        // view passed in must be a RecyclerView.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static List<String> screen(Activity activity) {
        return Launcher.texts(activity.getWindow().getDecorView());
    }
}
