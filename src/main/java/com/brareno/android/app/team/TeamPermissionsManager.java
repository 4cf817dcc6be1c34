package com.brareno.android.app.team;

import com.brareno.android.api.realm.models.RealmInt;
import com.brareno.android.api.realm.models.local.TeamPermissions;
import com.brareno.android.api.realm.models.v2.FeatureInstance;
import com.brareno.android.api.realm.models.v2.ResultModel;
import com.brareno.android.api.realm.models.v2.ResultsModel;
import com.brareno.android.api.realm.models.v2.Team2;
import com.brareno.android.api.realm.models.v2.TeamMenuItem;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.v2.FeatureInstanceEndPoint;
import com.brareno.android.api.rx.config.v2.Team2EndPoint;
import com.brareno.android.utils.logging.SNLog;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import rx.Single;
import rx.SingleSubscriber;

@SuppressWarnings("WeakerAccess")
public final class TeamPermissionsManager {

    private static final String TAG = TeamPermissionsManager.class.getSimpleName();
    private static final String ROSTERING_OPTIONS = "rostering_options";
    private static final String ROSTER_REGISTERED_PLAYERS = "only_allow_rosters_to_be_created_with_registered_players";

    private static TeamPermissionsManager sInstance;

    private Realm mRealm;

    private Team2 mV2Team;
    private RealmResults<FeatureInstance> mFeatures;

    private TeamPermissionsManager() {
        mRealm = Realm.getDefaultInstance();
    }

    /**
     * The lazy init is unsynchronized, and the Realm opened in the constructor is bound to its
     * creating thread. Every call must therefore come from the thread that first called
     * getInstance.
     */
    public static TeamPermissionsManager getInstance() {
        if (sInstance == null) {
            sInstance = new TeamPermissionsManager();
        }
        return sInstance;
    }

    /**
     * This recomputes from local data first, so the returned row reflects the current stored team
     * and features.
     */
    TeamPermissions getStoredPermissions(int teamId) {
        determinePermissionsFromLocalDb(teamId);
        return mRealm.where(TeamPermissions.class).equalTo("team_id", teamId).findFirst();
    }

    /**
     * Tries to get the permissions for a team from local storage. Will not receive an updated model from the API
     * if the team permissions are not available. The UI should call the {@link #determinePermissions(int, SingleSubscriber)}
     * method to hit the API and get an updated model for this team.
     *
     * @param teamId id for the team to get permission
     */
    private void determinePermissionsFromLocalDb(final int teamId) {

        // get the current team from the db
        mV2Team = getV2Team(teamId);

        if (mV2Team != null) {

            // get the feature instances for the team
            mFeatures = getFeatureInstances(teamId);

            // Permissions are written only when the team and at least one of its feature instances
            // are stored locally. Otherwise nothing is written, and getStoredPermissions returns
            // the earlier row or null.
            if (mFeatures.size() > 0) {
                setTeamPermissions(teamId);
            }
        }

    }

    /**
     * Fetches the team model from the API, then the FeatureInstance models for the team's organization,
     * and tags the fetched feature instances with the team id.
     *
     * Once all operations are complete, sets the permissions object for this team in realm.
     *
     * @param teamId id for the team to get permission
     * @param listener listener to set on the single object when making the API call
     */
    public void determinePermissions(int teamId, final SingleSubscriber<TeamPermissions> listener) {

        // The callbacks use mRealm, so they must be delivered on the thread that created it.
        getV2TeamSingle(teamId).subscribe(new SingleSubscriber<ResultModel<Team2>>() {
            @Override
            public void onSuccess(final ResultModel<Team2> value) {

                // This replaces the shared team that the determine* helpers read. A response
                // arriving later overwrites it for every caller.
                mV2Team = value.result;

                if (mV2Team != null) {

                    getFeatureInstancesSingle(mV2Team).subscribe(new SingleSubscriber<ResultsModel<FeatureInstance>>() {
                        @Override
                        public void onSuccess(final ResultsModel<FeatureInstance> value) {
                            if (value != null && value.result != null && value.result.size() > 0) {
                                // determineFeatures reads feature instances back from realm by
                                // team_id, so this tag is what ties the fetched instances to this
                                // team. The writes happen inside a transaction because they change
                                // realm objects.
                                mRealm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {

                                        for (FeatureInstance fi : value.result) {
                                            fi.setTeam_id(teamId);
                                        }

                                    }
                                });
                            }

                            // This runs even when the API returned no feature instances. In that
                            // case the feature flags come from whatever is already stored for this
                            // team.
                            final TeamPermissions permissions = setTeamPermissions(teamId);

                            if (listener != null) {
                                listener.onSuccess(permissions);
                            }

                        }

                        @Override
                        public void onError(Throwable error) {
                            SNLog.w(TAG, "Error getting FeatureInstance from API");
                            if (listener != null) {
                                listener.onError(error);
                            }
                        }
                    });

                } else {
                    SNLog.w(TAG, "v2 team result from API is empty");
                    if (listener != null) {
                        listener.onError(new IllegalStateException("No team in API result"));
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                SNLog.w(TAG, "Error getting v2 team from API ");
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });

    }

    // region Realm queries

    /**
     * This method gets the team with the specified teamId.
     * Returns null if no team is found in the database.
     *
     * @param teamId id of the team
     * @return the v2Team specified by the teamId, null if the teamId does not match any team
     */
    private Team2 getV2Team(int teamId) {
        return mRealm.where(Team2.class).equalTo("id", teamId).findFirst();
    }

    private Single<ResultModel<Team2>> getV2TeamSingle(int teamId) {
        Team2EndPoint params = new Team2EndPoint();
        // The endpoint takes the team id as a string, for example 42 becomes "42".
        params.$team_id = String.valueOf(teamId);
        params.setSportsVersionV1();
        return RxApi.createResultSingle(params);
    }

    /**
     * This method returns the features for the team with the provided teamId
     *
     * @param teamId id of the team
     * @return all feature instances for the team with the specified team_id
     */
    private RealmResults<FeatureInstance> getFeatureInstances(int teamId) {
        return mRealm.where(FeatureInstance.class).equalTo("team_id", teamId).findAll();
    }

    private Single<ResultsModel<FeatureInstance>> getFeatureInstancesSingle(Team2 team) {
        FeatureInstanceEndPoint param = new FeatureInstanceEndPoint();
        RealmList<RealmInt> list = team == null ? null : team.getOrg_id();

        // When the team has no org id, organization_id is left unset on the request.
        if (list != null && !list.isEmpty() && list.first() != null) {
            param.organization_id = String.valueOf(team.getOrg_id().first().getVal());
        }

        param.setSportsVersionV1();

        return RxApi.createResultListSingle(param);
    }
    // endregion


    /**
     * This method sets the permissions for the team with id teamId based on the permissions available
     * for the current team.
     *
     * If the currently stored team model does not have permissions, admin access is derived from the
     * team's menu items instead.
     *
     * The TeamPermissions model is always stored in the database.
     *
     * @param teamId id of the team permissions to set
     */
    private TeamPermissions setTeamPermissions(final int teamId) {

        final TeamPermissions permissions = new TeamPermissions();
        permissions.realmSet$team_id(teamId);

        permissions.realmSet$admin(determineAdminPermission());
        permissions.realmSet$stats(determineHasStats());
        permissions.realmSet$rosterMember(determineRosterMember());

        determineFeatures(permissions);

        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // copyToRealmOrUpdate requires TeamPermissions to have a primary key. It
                // overwrites an existing row with the same key, so stale flags from an earlier run
                // are replaced.
                mRealm.copyToRealmOrUpdate(permissions);
            }
        });

        return permissions;
    }

    /**
     * An explicit permissions object on the team takes precedence. The "Moderation" menu item is
     * checked only when that object is absent.
     */
    private boolean determineAdminPermission() {
        return (mV2Team != null && mV2Team.getPermissions() != null) ?
                mV2Team.getPermissions().isWrite() :
                hasTeamMenuItem("Moderation");
    }

    private boolean determineHasStats() {
        if (mV2Team == null) {
            SNLog.e(TAG, "don't have team model, can't determine stats availability");
            return false;
        }

        return mV2Team.isSport_stat_enabled();
    }

    private boolean determineRosterMember() {
        return hasTeamMenuItem("Your RSVPs");
    }

    private void determineFeatures(TeamPermissions perms) {
        // always query for this team so features cached for another team are not reused
        mFeatures = getFeatureInstances(perms.realmGet$team_id());

        // With no instances, rosteringOptions and rosterRestrictReg keep the defaults of a new
        // TeamPermissions.
        if (mFeatures.size() == 0) {
            SNLog.e(TAG, "don't have feature instances model, can't determine availability permissions");
        } else {
            for (FeatureInstance fi : mFeatures) {
                // The flags are only ever set to true. A fresh TeamPermissions is built on each
                // run, so values from an earlier run do not carry over.
                if (ROSTERING_OPTIONS.equals(fi.getKey()) && fi.isCan_use()) {
                    perms.realmSet$rosteringOptions(true);
                }
                if (ROSTER_REGISTERED_PLAYERS.equals(fi.getKey()) && fi.isCan_use()) {
                    perms.realmSet$rosterRestrictReg(true);
                }
            }
        }
    }

    private boolean hasTeamMenuItem(String displayName) {
        // Requires mV2Team to be set, since its id scopes the menu item query. Matching is on the
        // exact display name.
        return !mRealm.where(TeamMenuItem.class).equalTo("team_id", mV2Team.getId()).equalTo("display_name", displayName).findAll().isEmpty();
    }


}
