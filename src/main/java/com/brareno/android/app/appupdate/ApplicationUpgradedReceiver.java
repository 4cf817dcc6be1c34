/*
 * Prefetches user data after an app update so the first launch after upgrading opens faster. On a
 * package-replaced broadcast, a background task checks that the API is authenticated. It then
 * posts work to the main looper, which opens the default Realm, requests user profiles and watches
 * the stored UserFavorite results. When those results change and are non-empty, it fetches the
 * user schedule and, for each team favorite, resolves permissions and then the menu items for that
 * team's current season. The Realm, results, handler and timeout runnable are shared fields, and
 * cleanup() releases them either on empty favorites or when the 60-second timeout fires.
 */
package com.brareno.android.app.appupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.brareno.android.api.Api;
import com.brareno.android.api.loginmanager.LoginManager;
import com.brareno.android.api.realm.models.local.TeamPermissions;
import com.brareno.android.api.realm.models.v2.Season2;
import com.brareno.android.api.realm.models.v2.Team2;
import com.brareno.android.api.realm.models.v2.UserFavorite;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.favorites.FavoritesManager;
import com.brareno.android.app.schedule.ScheduleApiManager;
import com.brareno.android.app.team.TeamLaunchManager;
import com.brareno.android.app.team.TeamPermissionsManager;
import com.brareno.android.utils.logging.SNLog;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import rx.SingleSubscriber;

/**
 * Upon application update from the previous version for existing users with existing/saved user
 * data, the app needs to pre-fetch as much data as possible such that the opening of the app feels
 * much faster to the user (at least within reason).
 * This receiver handles the Intent.ACTION_MY_PACKAGE_REPLACED broadcast upon application update.
 */
public class ApplicationUpgradedReceiver extends BroadcastReceiver {
    private static final String TAG = ApplicationUpgradedReceiver.class.getSimpleName();

    private Realm mRealm;
    private RealmResults<UserFavorite>  mUserFavorites;
    private RealmChangeListener<RealmResults<UserFavorite>> mUserFavoriteListener;
    private Handler mHandler;
    private Runnable mCleanupRunnable;
    private PendingResult mPendingResult;

    @Override
    public void onReceive(Context context, Intent intent) {
        SNLog.d(TAG, "Received broadcast with intent " + intent.toString());
        // Only this action starts the sync; any other broadcast is just logged.
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            syncUserData();
        }
    }

    private void syncUserData() {
        // goAsync() keeps the broadcast active while this task is executing
        mPendingResult = goAsync();
        // doInBackground runs off the main thread, so the authentication check does not block the
        // broadcast delivery thread.
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override protected Void doInBackground(Void... params) {
                if (!Api.getInstance().isAuthenticated()) {
                    // mCleanupRunnable is still null on this path, so cleanup() only logs and
                    // touches neither the handler nor the Realm.
                    cleanup();
                    mPendingResult.finish();
                } else {
                    // Realm work is posted to the main looper because Realm change listeners need
                    // a looper thread to deliver on, and the instance must be used on the thread
                    // that opened it.
                    mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {
                        @Override public void run() {
                            mRealm = Realm.getDefaultInstance();
                            // First we'll sync the user profiles
                            LoginManager.getInstance().getUserProfilesStoreRx();
                            syncUserFavorites();
                        }
                    });
                    // stop this task after 60 seconds
                    mCleanupRunnable = new Runnable() {
                        @Override public void run() {
                            cleanup();
                        }
                    };
                    // Both runnables go to the same main-thread handler, so the sync runnable runs
                    // first and mRealm is already assigned when the timeout calls cleanup(), 60000
                    // ms later.
                    mHandler.postDelayed(mCleanupRunnable, 60000);
                    // release the broadcast held by the `goAsync` call above
                    mPendingResult.finish();
                }
                return null;
            }
        };
        asyncTask.execute();
    }

    private void cleanup() {
        SNLog.d(TAG, "Cleaning up after data sync");
        // mCleanupRunnable is set only on the authenticated path and is nulled here, so a second
        // call, e.g. the timeout after an empty-favorites cleanup, does nothing.
        if (mCleanupRunnable != null && mHandler != null) {
            mHandler.removeCallbacks(mCleanupRunnable);
            mCleanupRunnable = null;
            mRealm.removeAllChangeListeners();
            mRealm.close();
        }
    }

    private void syncUserFavorites() {
        SNLog.d(TAG, "Syncing UserFavorites");
        // findAll() returns live results that the listener below watches for writes made by the
        // favorites fetch.
        mUserFavorites = mRealm.where(UserFavorite.class).findAll();
        mUserFavoriteListener = new RealmChangeListener<RealmResults<UserFavorite>>() {
            @Override public void onChange(RealmResults<UserFavorite> element) {
                // An empty favorites set means there is nothing to prefetch, so the Realm is
                // released immediately rather than waiting for the timeout.
                if (element == null || element.isEmpty()) {
                    cleanup();
                } else {
                    // This branch runs on every change notification, so each later write to
                    // favorites fetches the schedule and team menus again.
                    syncSchedule();
                    syncTeamMenuItems();
                }
            }
        };
        // The listener is attached before the fetch is started so that the write it triggers is
        // not missed.
        mUserFavorites.addChangeListener(mUserFavoriteListener);
        FavoritesManager.getInstance(BrareNoApplication.sContext).getAllFavorites(null);
    }

    private void syncTeamMenuItems() {
        SNLog.d(TAG, "Syncing TeamMenuItems");
        for (final UserFavorite uf : mUserFavorites) {
            // Only team favorites that carry an embedded team are processed; other favorites are
            // skipped.
            if (uf.isTeam() && uf.realmGet$team() != null) {
                TeamPermissionsManager.getInstance().determinePermissions(uf.realmGet$resource_id(), new SingleSubscriber<TeamPermissions>() {
                    @Override public void onSuccess(TeamPermissions value) {
                        Team2 team;
                        try {
                            // Realm raises IllegalStateException in cases such as the instance
                            // already being closed by cleanup(), and the callback then ends
                            // silently.
                            team = mRealm.where(Team2.class).equalTo("id", uf.realmGet$resource_id()).findFirst();
                            if (null == team) {
                                return;
                            }
                        } catch (IllegalStateException e) {
                            return;
                        }
                        Season2 s2 = team.getCurrentSeason();
                        // Menu items need the season team id, so a team with no current season is
                        // skipped.
                        if (s2 != null) {
                            TeamLaunchManager.apiFetchTeamMenuItems(uf.realmGet$resource_id(), s2.getSeason_team_id(), null);
                        }
                    }
                    // Permission failures are ignored, and that team's menu items are not fetched.
                    @Override public void onError(Throwable error) { }
                });
            }
        }
    }

    private void syncSchedule() {
        SNLog.d(TAG, "Syncing Schedule");
        ScheduleApiManager.getInstance().fetchUserSchedule();
    }
}
