package com.brareno.android.app.team.roster;

import android.util.SparseArray;

import com.brareno.android.api.realm.models.v2.ResultsModel;
import com.brareno.android.api.realm.models.v2.RosterPlayer;
import com.brareno.android.api.realm.models.v2.Season2;
import com.brareno.android.api.realm.models.v2.Team2;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.RealmQueryConfig;
import com.brareno.android.api.rx.config.v2.RosterPlayersEndPoint;
import com.brareno.android.utils.logging.SNLog;

import io.realm.Realm;
import io.realm.RealmQuery;

import rx.Single;
import rx.SingleSubscriber;

/**
 * The presenter to manage the data loading for the entire roster tab
 * which includes the tab layout and season picker. The actual data is
 * managed by other presenters for each page.
 */

class RosterListPresenter implements RosterListContract.Presenter {

    private static final String TAG = RosterListPresenter.class.getSimpleName();
    private static final int ROSTER_PLAYER_PAGE_SIZE = 100;
    private final Realm mRealm;
    private final Team2 mTeam;
    private final int mTeamId;

    private RosterListContract.View mView;
    private int mSeasonId;

    RosterListPresenter(RosterListContract.View view, int teamId) {
        // Save view and teamId passed from ui fragment
        mView = view;
        mTeamId = teamId;

        // Manage Realm instance and fetch full Team2 data model
        mRealm = Realm.getDefaultInstance();
        // findFirst returns null when the team is not stored. The next lines dereference mTeam, so
        // the team must already be in Realm.
        mTeam = mRealm.where(Team2.class).equalTo("id", mTeamId).findFirst();

        // the color of the tabs matches the team color
        int color = mTeam.getTeamColor();
        mView.setTeamColor(color);

        // The season is set before the list is built so the picker preselects the team's current
        // season.
        resetSeasonId();
        setSeasonsList();
    }

    private void setSeasonsList() {
        SparseArray<String> seasonList = new SparseArray<>();
        // If two seasons share an id, SparseArray keeps the later name.
        for( Season2 season: mTeam.getSeasons()){
            seasonList.append(season.getId(), season.getName());
        }

        mView.setSeasonsList(seasonList, mSeasonId);
    }

    //<editor-fold desc="Contract Methods">
    @Override
    public void onStart() {
        // On each start the spinner shows only if nothing is stored yet for the selected season.
        reload(false);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Reset season to the team's current season
        resetSeasonId();
        // Reload with the default season
        reload(false);

        // The view is cleared only after reload, because reload may call setRefreshing
        // synchronously. Asynchronous callbacks check it for null.
        mView = null;
        // Realm is closed last because reload's count query still needs it.
        mRealm.close();
    }

    @Override
    public void changeSeason(int seasonId) {
        // The same season is ignored. This keeps the picker's initial selection from starting a
        // second request.
        if(mSeasonId != seasonId){
            mSeasonId = seasonId;
            reload(false);
        }
    }

    @Override
    public void reload(boolean force) {
        // Fetch api2 data requests
        Single<ResultsModel<RosterPlayer>> singlePlayerRequest = getRosterPlayersSingle();

        // The request is null only when the team was not found.
        if (singlePlayerRequest != null) {
            // Show spinner if forced or if no local data exists
            if (force || getQuery().count() == 0) {
                mView.setRefreshing(true);
            }

            // Subscribe to the roster players request
            singlePlayerRequest.subscribe(new SingleSubscriber<ResultsModel<RosterPlayer>>() {
                @Override
                public void onSuccess(ResultsModel<RosterPlayer> value) {
                    if(mView!=null){
                        mView.setRefreshing(false);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    // An error is only logged. The spinner is cleared on both outcomes.
                    SNLog.w(TAG, "Error getting v2 RosterPlayers from API");
                    if(mView!=null){
                        mView.setRefreshing(false);
                    }
                }
            });
        }
    }

    @Override
    public int getSelectedSeasonId() {
        return mSeasonId;
    }
    //</editor-fold>

    private Single<ResultsModel<RosterPlayer>> getRosterPlayersSingle() {
        Single<ResultsModel<RosterPlayer>> rosterSingle = null;
        if (mTeam != null) {
            RosterPlayersEndPoint playerParams = new RosterPlayersEndPoint();
            playerParams.team_id = String.valueOf(mTeamId);
            playerParams.season_id = String.valueOf(mSeasonId);
            playerParams.setPageSize(ROSTER_PLAYER_PAGE_SIZE);
            playerParams.setSportsVersionV1();
            playerParams.setStaleness(0);
            playerParams.setRealmQuery(getQueryConfig());
            rosterSingle = RxApi.createResultListSingle(playerParams);
        }
        return rosterSingle;
    }

    private void resetSeasonId(){
        mSeasonId = mTeam.getCurrentSeasonId();
    }

    private RealmQuery<RosterPlayer> getQuery(){
        return mRealm.where(RosterPlayer.class)
                .equalTo("team_id", mTeamId)
                .equalTo("season_id", mSeasonId);
    }


    /**
     *  Limits the stored roster records to the relevant team and season
     */
    private RealmQueryConfig getQueryConfig(){
        // These fields match getQuery, so the spinner check and the stored records cover the same
        // team and season. For example, team 12 and season 2018 give team_id = 12 and season_id =
        // 2018.
        RealmQueryConfig rqc = new RealmQueryConfig(RosterPlayer.class);
        rqc.addEqualityInt("team_id", mTeamId);
        rqc.addEqualityInt("season_id", mSeasonId);
        return rqc;
    }
}
