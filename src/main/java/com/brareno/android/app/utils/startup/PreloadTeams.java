package com.brareno.android.app.utils.startup;

import com.brareno.android.api.realm.models.v1.MobileProductPayload;
import com.brareno.android.api.realm.models.v1.Team;
import com.brareno.android.api.realm.models.v1.TeamsCount;
import com.brareno.android.api.realm.utils.ListUtils;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.RealmQueryConfig;
import com.brareno.android.api.rx.config.v1.TeamsCountEndPoint;
import com.brareno.android.api.rx.config.v1.TeamsEndPoint;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.utils.logging.SNLog;

import java.util.List;

import rx.SingleSubscriber;

/**
 * Start teams fetch if necessary
 */
public final class PreloadTeams {

    /**
     * Tag for SNLog output, taken from the class name.
     */
    private static final String TAG = PreloadTeams.class.getSimpleName();

    // Teams are only preloaded when the app is scoped to fewer teams than this
    private static final int PRELOAD_TEAM_LIMIT = 30;

    /**
     * Only static helpers; never instantiated.
     */
    private PreloadTeams() {}

    /**
     * Counts the teams scoped to this app and preloads them when there are few enough.
     * The pre-load teams flag is stored in the application config manager.
     */
    public static void preloadTeamsIfNecessary(MobileProductPayload product) {

        // Check how many teams are in the ecosystem
        TeamsCountEndPoint endPoint = new TeamsCountEndPoint();
        // These filters should match the ones sent by preloadTeams, so the count reflects the set
        // that would be fetched.
        endPoint.remove_private = true;
        endPoint.current_subseason_only = true;
        endPoint.site_id = ListUtils.toIntegerList(product.getSite_ids());
        endPoint.league_ids = ListUtils.toIntegerList(product.getLeague_ids());
        endPoint.team_ids = ListUtils.toIntegerList(product.getTeam_ids());
        // The count only decides the flag below, so the response is not stored.
        endPoint.doNotStoreModel();
        RxApi.createSingle(endPoint).subscribe(new SingleSubscriber<TeamsCount>() {
            @Override
            public void onSuccess(TeamsCount teamsCount) {

                SNLog.d(TAG, "Received " + teamsCount.getCount() + " teams scoped to this app");

                // Strictly fewer than the limit: a count of 29 preloads, 30 does not.
                boolean shouldPreload = teamsCount.getCount() < PRELOAD_TEAM_LIMIT;
                if (shouldPreload) {
                    // If we should preload teams we should go ahead and kick off
                    // the endpoint with an asynchronous fetch.
                    preloadTeams(product);
                }
                // Store the flag in the application config manager
                BrareNoApplication.sConfigManager.setPreloadTeams(shouldPreload);
            }

            // On failure the flag is not written, so isPreloadTeams keeps its earlier stored
            // value.
            @Override
            public void onError(Throwable error) {
                SNLog.e(TAG, "Unable to load teams scoped to this app");
            }
        });

    }

    /**
     * Check the application config manager for a flag whether or not
     * to preload the teams
     * @return flag if teams should be preloaded
     */
    public static boolean shouldPreloadTeams() {
        return BrareNoApplication.sConfigManager.isPreloadTeams();
    }

    /**
     * Kick off a teams fetch and only log the number of teams received
     */
    private static void preloadTeams(MobileProductPayload product) {
        TeamsEndPoint endPoint = new TeamsEndPoint();

        // remove_private and current_subseason_only go in the raw query here but are fields on the
        // count endpoint; change both together.
        endPoint.raw_query_params = "remove_private=true&chaining[include][]=sites&chaining[methods][]=thumbnails" +
                "&chaining[methods][]=current_subseason_ids&chaining[methods][]=subseason_team_instance_mapping" +
                "&chaining[methods][]=league_name&chaining[methods][]=site_name&current_subseason_only=true";
        endPoint.site_id = ListUtils.toIntegerList(product.getSite_ids());
        endPoint.league_ids = ListUtils.toIntegerList(product.getLeague_ids());
        endPoint.team_ids = ListUtils.toIntegerList(product.getTeam_ids());

        // Fetched teams are read back through a Team realm query; stale Team records are purged.
        RealmQueryConfig queryConfig = new RealmQueryConfig(Team.class);
        queryConfig.purgeAllStale();
        endPoint.setRealmQuery(queryConfig);
        endPoint.setStaleness(1);

        RxApi.createArraySingle(endPoint).subscribe(new SingleSubscriber<List<Team>>() {
            @Override
            public void onSuccess(List<Team> team) {
                // The result is only logged; the point of the call is the fetch itself.
                SNLog.d(TAG, "Preloading " + team.size() + " teams");
            }

            @Override
            public void onError(Throwable error) {
                SNLog.e(TAG, "Unable to load teams scoped to this app");
            }
        });

    }

}
