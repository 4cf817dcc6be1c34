/*
 * Runs team search for the search screen. It turns typed text and keyboard actions into requests
 * on FindTeamsEndPoint, drops returned teams that have no subseason mapping, and pushes the rest
 * to SearchContract.View. In white-label builds it scopes the endpoint to the league, site and
 * team ids of the stored MobileProduct payload; when PreloadTeams allows it and Realm holds fewer
 * than 30 teams, it shows those teams before any search. It also handles taps on result rows,
 * opening a team page or toggling a favourite through FavoritesManager. The Realm instance, the
 * single endpoint config and the current subscription live until onDestroy, which must be the last
 * call.
 */
package com.brareno.android.app.search;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.brareno.android.api.Api;
import com.brareno.android.api.realm.models.v1.MobileProduct;
import com.brareno.android.api.realm.models.v1.MobileProductPayload;
import com.brareno.android.api.realm.models.v1.SubseasonTeamInstanceMapping;
import com.brareno.android.api.realm.models.v1.Team;
import com.brareno.android.api.realm.utils.ListUtils;
import com.brareno.android.api.rx.ApiSingle;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.v1.FindTeamsEndPoint;
import com.brareno.android.app.R;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.base.BaseAppCompatActivity;
import com.brareno.android.app.favorites.FavoritesManager;
import com.brareno.android.app.team.TeamActivity;
import com.brareno.android.app.utils.startup.PreloadTeams;
import com.brareno.android.utils.BusProvider;
import com.brareno.android.utils.busevents.AnalyticsEvent;
import com.brareno.android.utils.busevents.ButtonPress;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class SearchPresenter implements SearchContract.Presenter, SearchResultAdapter.ViewHolder.SearchResultClickListener {

    private static final String GA_FAVORITE = "Favorite Team Global Search";
    private static final String GA_UNFAVORITE = "unFavorite Team Global Search";

    /**
     * Tags every search request so that a pending one can be cancelled through Api by this name.
     */
    private static final String SEARCH_REQUEST_TAG = "SEARCH_REQUEST_TAG";

    /**
     * Last text handled by handleSearchTextInput; a repeat of the same text is ignored.
     */
    private String mPreviousSearchString;
    private SearchContract.View mView;
    private Realm mRealm;
    private FindTeamsEndPoint mFindTeamsEndPointConfig;
    private Observable<List<Team>> mSearchObservable;
    private Subscription mResultListSubscriber;
    private Context mContext;
    /**
     * List last shown in the view, after filtering; onStarUnStar indexes into it by row position.
     */
    private List<Team> mSearchResults;
    /**
     * Detached copy of the stored teams, set only by preloadTeams; null means there is no
     * preloaded list.
     */
    private List<Team> mPreloadedTeams;
    private RealmChangeListener<RealmResults<Team>> mRealmChangeListener;
    private RealmResults<Team> mTeamResults;


    SearchPresenter(SearchContract.View view, Context context) {
        mContext = context;
        mView = view;
        // Opened here and closed only in onDestroy.
        mRealm = Realm.getDefaultInstance();
        mFindTeamsEndPointConfig = new FindTeamsEndPoint(null);
        // Search results are configured not to be stored, and the tag lets onDestroy and
        // makeSearchApiCall cancel the request.
        mFindTeamsEndPointConfig.doNotStoreModel();
        mFindTeamsEndPointConfig.setTag(SEARCH_REQUEST_TAG);

        if (BrareNoApplication.sConfigManager.isWhiteLabel()) {
            MobileProduct result = mRealm.where(MobileProduct.class).findFirst();

            if (result != null) {
                MobileProductPayload payload = result.getPayload();

                // Each id filter is set only when the payload provides that list; a missing list
                // leaves that filter unset.
                if (payload.getLeague_ids() != null) {
                    mFindTeamsEndPointConfig.league_id = ListUtils.toIntegerList(payload.getLeague_ids());
                }

                if (payload.getSite_ids() != null) {
                    mFindTeamsEndPointConfig.site_id = ListUtils.toIntegerList(payload.getSite_ids());
                }

                if (payload.getTeam_ids() != null) {
                    mFindTeamsEndPointConfig.team_id = ListUtils.toIntegerList(payload.getTeam_ids());
                }

                // Re-runs the preload whenever the stored Team results change, so teams saved
                // after this point can still fill the list.
                mRealmChangeListener = new RealmChangeListener<RealmResults<Team>>() {
                    @Override
                    public void onChange(RealmResults<Team> team) {
                        if (PreloadTeams.shouldPreloadTeams()) {
                            preloadTeams();
                        }
                    }
                };

                mTeamResults = mRealm.where(Team.class).findAll();
                mTeamResults.addChangeListener(mRealmChangeListener);

                // preloadTeamsIfNecessary is given the payload first; the list is then preloaded
                // at once if shouldPreloadTeams already allows it.
                PreloadTeams.preloadTeamsIfNecessary(payload);
                if (PreloadTeams.shouldPreloadTeams()) {
                    preloadTeams();
                }
            }
        }

        // Created once, after the config is filled; makeSearchApiCall changes this same config
        // object before each subscribe.
        mSearchObservable = RxApi.createArrayObservable(mFindTeamsEndPointConfig);
    }

    private void preloadTeams() {
        // Example: with 12 stored teams they are sorted by name and shown; with 30 or more,
        // nothing is preloaded.
        if (mTeamResults.size() < 30) {
            mTeamResults = mTeamResults.sort("name");
            // copyFromRealm gives objects detached from Realm, which stay usable after it closes.
            mPreloadedTeams = mRealm.copyFromRealm(mTeamResults);
            // Passed as a new list because setSearchResults removes entries in place, so
            // mPreloadedTeams keeps every team.
            setSearchResults(new ArrayList<>(mPreloadedTeams));
        }
    }

    @Override
    public void onDestroy() {

        // Both are set only on the white-label path.
        if (mRealmChangeListener != null && mTeamResults != null) {
            mTeamResults.removeChangeListener(mRealmChangeListener);
        }
        if (mResultListSubscriber != null) {
            // The pending request is cancelled by tag as well as unsubscribed.
            Api.getInstance().cancelRequest(SEARCH_REQUEST_TAG);
            mResultListSubscriber.unsubscribe();
        }

        mRealm.close();
        mContext = null;
        // FavoriteApiSubscriber checks mView for null because a favourite call may finish after
        // this point.
        mView = null;
    }

    @Override
    public void clearAndResetSearch() {
        mView.clearSearch();
        // Without preloaded teams, the view stays in the empty state that clearSearch left.
        if (mPreloadedTeams != null && mPreloadedTeams.size() > 0) {
            setSearchResults(new ArrayList<>(mPreloadedTeams));
            mView.resetProgressIndicator(true);
        }
    }

    @Override
    public void handleSearchAction(String text, int actionId) {
        // Only the search key or IME_NULL, which a hardware enter key sends, start a search; other
        // action ids are ignored.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
            if (TextUtils.isEmpty(text)) {
                // Empty text with a preloaded list does nothing here, leaving the preloaded teams
                // on screen.
                if (mPreloadedTeams == null) {
                    clearAndResetSearch();
                }
            } else {
                // A submitted search runs without autocomplete, unlike typed input.
                makeSearchApiCall(text, false);
            }
            // Posted for every accepted action, including one with empty text.
            BusProvider.getInstance().post(new AnalyticsEvent("Team", "Search"));
            mView.hideKeyboard();
        }
    }

    @Override
    public void goToTeamPage(BaseAppCompatActivity activity, Team team, View teamLogoView) {
        if (team != null) {
            BusProvider.getInstance().post(new AnalyticsEvent("Team", "View"));
            Intent intent = new Intent(activity, TeamActivity.class);
            // Ids travel as strings; the logo URL comes from the large square thumbnail.
            intent.putExtra("team_id", String.valueOf(team.getId()));
            intent.putExtra("team_instance_id", String.valueOf(team.getCurrentTeamInstanceId()));
            intent.putExtra("team_logo_url", team.getThumbnails().getLarge_square());
            intent.putExtra("team_color", team.getPrimary_color());
            intent.putExtra("team_name", team.getName());
            intent.putExtra("sport_id", team.getSport_id());

            //Check whether on jelly bean or higher
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The shared-element transition pairs teamLogoView with the transition name from
                // resources.
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(activity, teamLogoView,   //The view which starts the transition
                                activity.getString(R.string.shared_transition_team_logo)   //The transitionName of the view we’re transitioning to
                        );
                activity.startActivity(intent, options.toBundle());
            } else {
                activity.startActivity(intent);
            }
        }
    }

    public void handleSearchTextInput(String searchString) {
        // mPreviousSearchString starts null, so the first string always passes; the same string
        // arriving twice is handled once.
        if (!searchString.equals(mPreviousSearchString)) {
            mPreviousSearchString = searchString;
            mView.showClearButton(searchString.length() > 0);
            if (searchString.length() == 0) {
                clearAndResetSearch();
            } else if (searchString.length() > 2 || hasResults()) {
                makeSearchApiCall(searchString, true);
            }
        }
    }

    @Override
    public void onStarUnStar(int position) {
        // Ignores a position outside the current list, which may have been replaced since the row
        // was drawn.
        if (mSearchResults != null && mSearchResults.size() > position) {
            mView.hideKeyboard();
            int teamId = mSearchResults.get(position).getId();
            // Marks the row as updating before the call; FavoriteApiSubscriber clears the mark on
            // success or error.
            mView.setUpdatingItem(true, teamId, position);
            boolean favorite = FavoritesManager.getInstance(mContext).isFavorite("Team", teamId);
            // The error message matches the change being attempted, chosen from the current
            // favourite state.
            FavoriteApiSubscriber apiSubscriber = new FavoriteApiSubscriber(teamId, position, favorite ? R.string.error_unfavoriting : R.string.error_favoriting);
            if (favorite) {
                BusProvider.getInstance().post(new ButtonPress(GA_FAVORITE));
                FavoritesManager.getInstance(mContext).unfavorite("Team", teamId, apiSubscriber);
            } else {
                BusProvider.getInstance().post(new ButtonPress(GA_UNFAVORITE));
                FavoritesManager.getInstance(mContext).favorite("Team", teamId, apiSubscriber);
            }
        }
    }

    @Override
    public void onTeamClick(int position, View logoView) {
        mView.hideKeyboard();
        // The view maps the position to a Team and calls goToTeamPage back on this presenter.
        mView.goToTeamPage(position, logoView);
    }

    private boolean hasResults() {
        return mSearchResults != null && mSearchResults.size() > 0;
    }

    private void makeSearchApiCall(String searchString, boolean autoComplete) {
        mView.showProgressView();
        mFindTeamsEndPointConfig.setAutoComplete(autoComplete);
        mFindTeamsEndPointConfig.setQuery(searchString);
        // Only the latest search may update results, so the previous request is cancelled and
        // unsubscribed first.
        if (mResultListSubscriber != null) {
            Api.getInstance().cancelRequest(SEARCH_REQUEST_TAG);
            mResultListSubscriber.unsubscribe();
        }
        mResultListSubscriber = mSearchObservable.subscribe(new Subscriber<List<Team>>() {
            @Override
            public void onCompleted() {
                // hasResults reflects the list set by the last onNext, so an empty reply leaves
                // the zero state showing.
                mView.resetProgressIndicator(hasResults());
            }

            @Override
            public void onError(Throwable e) {
                mView.resetProgressIndicator(hasResults());
                mView.hideKeyboard();
                // The previous results, if any, stay in place while the error is reported.
                mView.showError(R.string.error_with_search);
            }

            @Override
            public void onNext(List<Team> model) {
                setSearchResults(model);
            }
        });
    }

    /**
     * Filters model in place, so the caller must pass a mutable list it does not need intact; the
     * view receives the list before mSearchResults is replaced.
     */
    private void setSearchResults(List<Team> model) {
        // Drop teams that have no subseason team instance mapping
        Iterator<Team> iterator = model.iterator();
        while (iterator.hasNext()) {
            Team team = iterator.next();
            RealmList<SubseasonTeamInstanceMapping> subseasonMapping = team.getSubseason_team_instance_mapping();
            if (subseasonMapping == null || subseasonMapping.size() == 0) {
                iterator.remove();
            }
        }

        mView.setSearchResults(model);
        mSearchResults = model;
    }

    /**
     * Completes one favourite toggle for the team and row captured when it started, clearing the
     * row's updating mark either way and showing mErrorString on failure.
     */
    private final class FavoriteApiSubscriber extends ApiSingle<Void> {

        private int mTeamId;
        private int mPosition;
        private int mErrorString;

        private FavoriteApiSubscriber(int teamId, int position, int errorString) {
            mTeamId = teamId;
            mPosition = position;
            mErrorString = errorString;
        }

        @Override
        public void onSuccess(Void team) {
            // Skipped once onDestroy has cleared the view.
            if (mView != null) {
                mView.setUpdatingItem(false, mTeamId, mPosition);
            }
        }

        @Override
        public void onError(Throwable error) {
            if (mView != null) {
                mView.setUpdatingItem(false, mTeamId, mPosition);
                mView.showError(mErrorString);
            }
        }
    }
}
