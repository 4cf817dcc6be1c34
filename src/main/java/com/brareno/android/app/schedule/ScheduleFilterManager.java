/*
 * Reads and writes a per-team "games only" schedule flag, stored on the team's UserFavorite record
 * in Realm, and uses it to decide whether an Event2 is shown. setFilterPrefs sends the flag to the
 * favorites API and, separately, writes it to the local UserFavorite if one exists. Every read
 * opens the default Realm, looks up the record by resource type and id, and closes it again. A
 * team with no favorite record reads as false, so all of its events pass. clear resets flags held
 * in UserPreferences, not the Realm records.
 */
package com.brareno.android.app.schedule;

import com.brareno.android.api.realm.models.v2.Event2;
import com.brareno.android.api.realm.models.v2.EventTeam;
import com.brareno.android.api.realm.models.v2.UserFavorite;
import com.brareno.android.api.rx.ApiSingle;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.favorites.FavoritesManager;
import com.brareno.android.app.utils.managers.UserPreferences;
import com.brareno.android.utils.logging.SNLog;

import io.realm.Realm;
import io.realm.RealmList;

/**
 * This class manages retrieving app preferences for the schedule filter.
 */
public final class ScheduleFilterManager {

    private final static String TAG = ScheduleFilterManager.class.getSimpleName();
    private static ScheduleFilterManager sInstance;

    private ScheduleFilterManager() {
    }

    public static ScheduleFilterManager getInstance() {
        if (sInstance == null) {
            sInstance = new ScheduleFilterManager();
        }
        return sInstance;
    }

    private UserPreferences getUserPrefs() {
        return UserPreferences.getInstance(BrareNoApplication.sContext);
    }

    public boolean getFilterPrefs(int teamId) {
        return getFilterPrefs("Team", teamId);
    }

    public void setFilterPrefs(final int teamId, final boolean gamesOnly) {
        // set on user favorites
        FavoritesManager.getInstance().setScheduleGameOnlyFilter("Team", teamId, gamesOnly, new ApiSingle<Void>() {
            @Override
            public void onError(Throwable e) {
                SNLog.e(TAG, "error setting schedule filter pref to User Favorites API");
            }
        });
        // set in local realm
        Realm db = Realm.getDefaultInstance();
        final UserFavorite uf = db.where(UserFavorite.class).equalTo("resource_type", "Team")
                .equalTo("resource_id", teamId).findFirst();
        // With no local favorite for this team there is nothing to update, but the API request
        // above has already been sent.
        if (uf == null) {
            db.close();
            return;
        }
        // executeTransaction runs synchronously on this thread, so closing the Realm right after
        // it is safe.
        db.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                uf.realmSet$schedule_game_only(gamesOnly);
            }
        });
        db.close();
    }

    private boolean getFilterPrefs(String resourceType, int resourceId) {
        Realm db = Realm.getDefaultInstance();
        UserFavorite uf = db.where(UserFavorite.class).equalTo("resource_type", resourceType).
                equalTo("resource_id", resourceId).findFirst();

        // The flag is copied out before close because a Realm object cannot be read once its Realm
        // is closed.
        boolean flag = false;
        if (uf == null) {
            db.close();
        } else {
            flag = uf.realmGet$schedule_game_only();
            db.close();
        }
        return flag;
    }

    public void setPrefAll(int teamId) {
        setFilterPrefs(teamId, false);
    }

    public void setPrefGamesOnly(int teamId) {
        setFilterPrefs(teamId, true);
    }

    public boolean pass(int teamId, Event2 event) {
        boolean filterIsGameOnly = getFilterPrefs("Team", teamId);
        return passWithFilter(filterIsGameOnly, event);
    }

    /**
     * Starts at false, so an event with no teams is never filtered out.
     */
    public boolean pass(Event2 event) {
        boolean filterIsGameOnly = false;

        // event might have multiple teams each with different filter settings or none
        // if any of those teams has the games only filter set, only games pass
        for (EventTeam et: (RealmList<EventTeam>) event.realmGet$teams()) {
            // Once one team has games only set, the remaining teams are skipped. Example: teams A
            // (false), B (true), C (false) give true after B, and C is never looked up.
            if (filterIsGameOnly) { continue; }
            filterIsGameOnly = getFilterPrefs("Team", et.realmGet$id());
        }
        return passWithFilter(filterIsGameOnly, event);
    }

    private boolean passWithFilter(boolean filterIsGameOnly, Event2 event) {
        // With the filter on, only events that have a game pass; with it off, every event passes.
        if (filterIsGameOnly && event.realmGet$game() == null) {
            return false;
        }
        return true;
    }

    public void clear() {
        getUserPrefs().removeAllTeamsScheduleFilterPref();
    }
}
