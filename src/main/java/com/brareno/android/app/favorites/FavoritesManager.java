/*
 * Keeps the user's followed resources, in practice teams, as UserFavorite rows in Realm. Each add,
 * remove and fetch goes to the server when the Api is authenticated; otherwise it goes to an
 * in-memory set that is mirrored as JSON in UserPreferences. Server calls do not finish on the
 * HTTP response: they register a change listener on all UserFavorite rows, report success when
 * that set changes, and then detach the listener. Display order is kept in two places, each row's
 * order field and a cached preference list of [id, order] pairs, and the sorting helpers reconcile
 * the two and renumber rows as 2, 4, 6. After most changes the GCM manager re-registers all teams.
 */
package com.brareno.android.app.favorites;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.brareno.android.api.Api;
import com.brareno.android.api.realm.models.v1.Team;
import com.brareno.android.api.realm.models.v2.FavoriteTeam;
import com.brareno.android.api.realm.models.v2.ResultModel;
import com.brareno.android.api.realm.models.v2.ResultsModel;
import com.brareno.android.api.realm.models.v2.Thumbnails2;
import com.brareno.android.api.realm.models.v2.UserFavorite;
import com.brareno.android.api.rx.ApiSingle;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.RealmQueryConfig;
import com.brareno.android.api.rx.config.v1.TeamsEndPoint;
import com.brareno.android.api.rx.config.v2.UserFavoritesEndPoint;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.gcm.GcmManager;
import com.brareno.android.app.schedule.ScheduleApiManager;
import com.brareno.android.app.utils.managers.ConfigurationManager;
import com.brareno.android.app.utils.managers.UserPreferences;
import com.brareno.android.utils.BusProvider;
import com.brareno.android.utils.logging.SNLog;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.SingleSubscriber;

/**
 * Singleton built around one Realm instance taken at construction; Realm instances are confined to
 * the thread that opened them, so every method here must run on that thread.
 */
public final class FavoritesManager {

    private static final String TAG = FavoritesManager.class.getSimpleName();

    /**
     * Favorites held while not authenticated; serializeFavorites writes them to the user-favorites
     * preference, and mergeLocalFavorites removes each one once its upload succeeds.
     */
    private Set<FavoriteItem>   mFavorites = new HashSet<>();
    private Api                 mApi = Api.getInstance();
    private UserPreferences     mUserPreferences;
    private Realm               mRealm;
    private Optional<String>    mProductId;
    /**
     * Set to true when getAllFavorites starts and set back to false when a fetch completes or
     * fails.
     */
    private boolean             mGettingFavorites;
    private final GcmManager    mGcmManager;

    private static FavoritesManager sInstance;

    // *********************************************************************************************
    // Initialization and Singleton
    // *********************************************************************************************

    private FavoritesManager(Context c) {
        mUserPreferences = UserPreferences.getInstance(c);
        mRealm = Realm.getDefaultInstance();
        mProductId = ConfigurationManager.getInstance().getProductId();
        BusProvider.getInstance().register(this);
        mGcmManager = GcmManager.getInstance(c);
    }

    /**
     * Creates the singleton on the first call; later calls ignore the context they are given.
     */
    public static FavoritesManager getInstance(Context c) {
        if ( sInstance == null ) {
            sInstance = new FavoritesManager(c);
        }
        return sInstance;
    }

    /**
     * Returns null until getInstance(Context) has run at least once.
     */
    public static FavoritesManager getInstance() {
        return ( sInstance == null ) ? null : sInstance;
    }

    public void init() {
        // Only load locally stored favorites when not logged in
        if ( !mApi.isAuthenticated() ) {
            // Rebuilds mFavorites from preferences and refetches each team so that local Realm
            // rows exist; when authenticated, rows come from getAllFavorites or
            // mergeLocalFavorites instead.
            getAllUserFavoritesLocal(null);
        }
    }

    public void mergeLocalFavorites() {
        // Deletes every UserFavorite row first, so the server fetch below replaces the rows that
        // saveLocalTeam created with locally invented ids instead of mixing with them.
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Clear favorites list
                mRealm.delete(UserFavorite.class);
            }
        });

        // Add any local favorites to server user team subscriptions
        for(final FavoriteItem fi : mFavorites) {
            // Success arrives from favoriteApi's change listener, not from the response, and only
            // then is the item dropped from the local set; the fetch below starts without waiting
            // for these uploads.
            favoriteApi(fi.mType, fi.mId, new ApiSingle<Void>() {
                @Override
                public void onSuccess(Void v) {
                    mFavorites.remove(fi);
                }

                @Override
                public void onError(Throwable e) {
                    SNLog.e(TAG, "Unable to add favorite resource " + fi.mId);
                }
            });
        }

        // Fetch all user favorites
        getAllUserFavoritesApi(new ApiSingle<Void>() {
            @Override
            public void onSuccess(Void v) {
                // Once the server list is stored, push registrations are refreshed for the full
                // team set.
                mGcmManager.registerAllTeams(null);
            }
        });
    }

    /**
     * Resets the local set and both preference strings to empty JSON arrays while leaving Realm
     * rows as they are; deserializeOrder reads "[]" as an empty map, so the next sort treats the
     * order as uncached.
     */
    public void clear() {
        mFavorites.clear();
        mUserPreferences.setUserFavorites("[]");
        mUserPreferences.setUserFavoritesOrder("[]");
    }

    // *********************************************************************************************
    // Add and Remove Favorites
    // *********************************************************************************************

    public void favorite(String resourceType, int resourceId, SingleSubscriber<Void> subscriber) {
        // Picks server or local storage by the current auth state; the subscriber may be null on
        // either path.
        if ( mApi.isAuthenticated() ) {
            favoriteApi(resourceType, resourceId, subscriber);
        }
        else {
            // Hold in local list until user logs in
            favoriteLocal(resourceType, resourceId, subscriber);
        }
    }

    private void favoriteApi(String resourceType, int resourceId, final SingleSubscriber<Void> subscriber) {

        JSONObject json = new JSONObject();

        try {
            json.put("resource_type", resourceType);
            // The resource id is sent as a JSON string, not a number.
            json.put("resource_id", String.valueOf(resourceId));
            json.put("following", true);

            // White-label builds also send the configured app name with the request.
            if (BrareNoApplication.sConfigManager.isWhiteLabel()) {
                json.put("app_name", BrareNoApplication.sConfigManager.getAppName());
            }

            final UserFavoritesEndPoint config = new UserFavoritesEndPoint();
            config.setPayload(json);
            config.setMethod(1);

            // The listener watches every UserFavorite row, so the first change to that set after
            // registration completes this call, whichever row changed.
            final RealmResults<UserFavorite> favorites = mRealm.where(UserFavorite.class).findAll();

            // onChange detaches itself before anything else, so the writes that sortFavorites
            // makes to the same rows do not call it again; it then renumbers the orders, refreshes
            // GCM and signals success.
            final RealmChangeListener listener = new RealmChangeListener<RealmResults<UserFavorite>>() {
                @Override
                public void onChange(RealmResults<UserFavorite> element) {
                    // the change happened, clean up listener
                    favorites.removeChangeListener(this);
                    // recalculate the sort order
                    sortFavorites();
                    mGcmManager.registerAllTeams(null);
                    if (subscriber != null) {
                        subscriber.onSuccess(null);
                    }
                }
            };

            // add listener to monitor change
            favorites.addChangeListener(listener);

            // The subscriber hears of success only through the change listener above; this
            // response handler adds nothing.
            RxApi.createResultSingle(config).subscribe(new SingleSubscriber<ResultModel<UserFavorite>>() {
                @Override
                public void onSuccess(ResultModel<UserFavorite> value) {
                    // Do nothing, change listener is monitoring
                }

                @Override
                public void onError(Throwable error) {
                    // Detaching here means a later, unrelated row change cannot report success for
                    // this failed request.
                    favorites.removeChangeListener(listener);
                    if (subscriber != null) {
                        subscriber.onError(error);
                    }
                }
            });

        } catch (JSONException | NullPointerException e) {
            // Setup errors go to the subscriber instead of being thrown to the caller.
            SNLog.e(this, "Error setting up favorite api", e);

            if (subscriber != null) {
                subscriber.onError(e);
            }
        }
    }

    private void favoriteLocal(String resourceType, int resourceId, final SingleSubscriber<Void> subscriber) {
        // Only "Team" does any work; for "Tournament", "League" or any other type the method
        // returns without calling the subscriber.
        switch (resourceType) {
            case "Team": {
                TeamsEndPoint teamsEndPoint = new TeamsEndPoint(resourceId);
                // Team details come from the v1 teams endpoint so that saveLocalTeam can build a
                // FavoriteTeam with name, colors, league, site and thumbnails.
                RxApi.createSingle(teamsEndPoint).subscribe(new ApiSingle<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        // When the team comes back null, neither callback of the subscriber runs.
                        if (team != null) {
                            saveLocalTeam(team);
                            mGcmManager.registerAllTeams(null);
                            if (subscriber != null) {
                                subscriber.onSuccess(null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        SNLog.e(TAG, "Error getting v1 Team: " + e.getMessage());
                        e.printStackTrace();

                        if (subscriber != null) {
                            subscriber.onError(e);
                        }
                    }
                });
                break;
            }
            case "Tournament": {
                // TODO if e-brackets ever need to be a favorite
                break;
            }
            case "League": {
                // TODO if schedule subs ever need to be a favorite
                break;
            }
            default: {
                // Do nothing.
                break;
            }
        }
    }

    public void unfavorite(String resourceType, int resourceId, SingleSubscriber<Void> subscriber) {

        // Looks up the Realm row id for the type and resource id; -1 means no row, which is
        // reported as success because there is nothing to remove.
        int userFavoriteId = getUserFavoriteId(resourceType, resourceId);

        if (userFavoriteId == -1) {
            if (subscriber != null) {
                subscriber.onSuccess(null);
            }
        } else {
            unfavoriteById(userFavoriteId, subscriber);
        }
    }

    /**
     * Takes a Realm row id. Negative ids succeed at once. If no row has this id, the method
     * returns without calling the subscriber. Otherwise the row decides the path: the server
     * updates it by id, or the local list drops it by type and resource id.
     */
    void unfavoriteById(int userFavoriteId, SingleSubscriber<Void> subscriber) {
        // only call api unfavorite if we actually have a valid id
        if (userFavoriteId < 0) {
            if (subscriber != null) {
                subscriber.onSuccess(null);
            }
        } else {

            RealmResults<UserFavorite> results = mRealm.where(UserFavorite.class).equalTo("id", userFavoriteId).findAll();

            if (results.size() != 0) {
                UserFavorite uf = results.first();

                if ( mApi.isAuthenticated() ) {
                    unfavoriteApi(uf.realmGet$id(), subscriber);
                }
                else {
                    // Remove from local list
                    unfavoriteLocal(uf.realmGet$resource_type(), uf.realmGet$resource_id(), subscriber);
                }
            }
        }
    }

    /**
     * Sends following=false for the existing favorite id instead of deleting it. Cleanup then uses
     * the type and resource id from the server's returned result, not anything the caller passed.
     */
    private void unfavoriteApi(int userTeamId, final SingleSubscriber<Void> subscriber) {

        UserFavoritesEndPoint config = new UserFavoritesEndPoint();
        config.setId(userTeamId);
        config.setMethod(2);

        JSONObject payload = new JSONObject();
        try {
            payload.put("following", false);
            config.setPayload(payload);

            RxApi.createResultSingle(config).subscribe(new SingleSubscriber<ResultModel<UserFavorite>>() {
                @Override
                public void onSuccess(ResultModel<UserFavorite> value) {
                    // Cleanup runs straight from the response here, with no change listener,
                    // because unfavoriteCleanup removes the row itself.
                    unfavoriteCleanup(value.result.realmGet$resource_type(), value.result.realmGet$resource_id(), subscriber);
                }

                @Override
                public void onError(Throwable error) {
                    if (subscriber != null) {
                        subscriber.onError(error);
                    }
                }
            });

        } catch (JSONException e) {
            // A payload failure is only logged, and the subscriber is not called.
            SNLog.e(TAG, "error creating unfavorite PUT payload", e);
        }
    }

    private void unfavoriteLocal(String resourceType, int resourceId, SingleSubscriber<Void> subscriber) {

        // Remove item from local favorites list (hasn't been subscribed to on server yet)
        for(Iterator<FavoriteItem> iterator = mFavorites.iterator(); iterator.hasNext(); ) {
            FavoriteItem fi = iterator.next();

            // Only the first matching item is removed, and the loop stops there.
            if (fi.mType.equals(resourceType) && fi.mId == resourceId) {
                iterator.remove();
                break;
            }
        }

        // Serialize remaining list to prefs
        mUserPreferences.setUserFavorites(serializeFavorites());
        // Preferences are rewritten before cleanup, so the stored list already leaves the item out
        // even if a later step fails.
        unfavoriteCleanup(resourceType, resourceId, subscriber);
    }

    private void unfavoriteCleanup(String resourceType, int resourceId, SingleSubscriber<Void> subscriber) {
        // Only teams have per-type cleanup, which drops their cached schedule.
        switch (resourceType) {
            case "Team": {
                ScheduleApiManager.getInstance().removeTeamSchedule(resourceId);
                break;
            }
            case "Tournament": {
                // TODO if e-brackets ever need to be a favorite
                break;
            }
            case "League": {
                // TODO if schedule subs ever need to be a favorite
                break;
            }
            default: {
                // Do nothing.
                break;
            }
        }

        // The row must be deleted before sortFavoritesAfterDelete runs, so that both the
        // renumbering and the cached order list leave it out.
        removeUserFavorite(resourceType, resourceId);

        // Resort teams after a delete
        sortFavoritesAfterDelete();

        // Update GCM
        mGcmManager.registerAllTeams(null);

        // Remove any locally saved schedule data
        ScheduleApiManager.getInstance().removeTeamSchedule(resourceId);

        if (subscriber != null) { subscriber.onSuccess(null); }
    }

    /**
     * Updates schedule_game_only on an existing favorite. It uses the same listener pattern as
     * favoriteApi: success is reported once the UserFavorite rows change, and an error is reported
     * when the request fails.
     */
    public void setScheduleGameOnlyFilter(String resourceType, int resourceId, boolean gameOnly, final ApiSingle<Void> subscriber) {
        JSONObject json = new JSONObject();

        try {
            json.put("resource_type", resourceType);
            json.put("resource_id", String.valueOf(resourceId));
            json.put("schedule_game_only", gameOnly);

            if (BrareNoApplication.sConfigManager.isWhiteLabel()) {
                json.put("app_name", BrareNoApplication.sConfigManager.getAppName());
            }

            final UserFavoritesEndPoint config = new UserFavoritesEndPoint();
            // When no row matches, getUserFavoriteId returns -1, and that value is set as the
            // endpoint id.
            config.setId(getUserFavoriteId(resourceType, resourceId));
            config.setPayload(json);
            config.setMethod(2);

            final RealmResults<UserFavorite> favorites = mRealm.where(UserFavorite.class).findAll();
            final RealmChangeListener listener = new RealmChangeListener<RealmResults<UserFavorite>>() {
                @Override
                public void onChange(RealmResults<UserFavorite> element) {
                    // the change happened, clean up listener
                    favorites.removeChangeListener(this);
                    if (subscriber != null) {
                        subscriber.onSuccess(null);
                    }
                }
            };

            // add listener to monitor change and wait to return onSuccess until realm is updated
            favorites.addChangeListener(listener);

            RxApi.createResultSingle(config).subscribe(new SingleSubscriber<ResultModel<UserFavorite>>() {
                @Override
                public void onSuccess(ResultModel<UserFavorite> value) {
                    // do nothing since change listener is monitoring
                }

                @Override
                public void onError(Throwable error) {
                    favorites.removeChangeListener(listener);
                    if (subscriber != null) {
                        subscriber.onError(error);
                    }
                }
            });

        } catch (JSONException e) {
            // A payload failure is only logged, and the subscriber is not called.
            SNLog.e(TAG, "Error setting schedule game only filter", e);
        }
    }
    // *********************************************************************************************
    // Checks for favorite items
    // *********************************************************************************************

    public boolean isFavorite(String resourceType, int resourceId) {

        // True only when a row exists and its following flag is set; a stored row with following
        // false counts as not a favorite.
        UserFavorite userFavorite = getUserFavorite(resourceType, resourceId);

        if (userFavorite != null) {
            SNLog.v(TAG, "found user favorite, following = " + userFavorite.realmGet$following());
        } else {
            SNLog.v(TAG, "could not find user favorite for resource type " + resourceType + " resourceId " + resourceId);
        }

        return userFavorite != null && userFavorite.realmGet$following();
    }

    public UserFavorite getUserFavorite(String resourceType, int resourceId) {
        // Matches on both resource type and resource id; if several rows match, the first of the
        // query results is returned.
        RealmResults<UserFavorite> result = mRealm.where(UserFavorite.class)
                .equalTo("resource_type", resourceType)
                .equalTo("resource_id", resourceId)
                .findAll();

        return (result == null || result.size() == 0) ? null : result.first();
    }

    private int getUserFavoriteId(String resourceType, int resourceId) {
        UserFavorite uf = getUserFavorite(resourceType, resourceId);
        // -1 marks absence; unfavorite tests for it, and setScheduleGameOnlyFilter passes it
        // through as the id.
        return (uf == null) ? -1 : uf.realmGet$id();
    }

    // *********************************************************************************************
    // Retrieval of all favorites
    // *********************************************************************************************

    public void getAllFavorites(SingleSubscriber<Void> subscriber) {
        mGettingFavorites = true;

        if ( mApi.isAuthenticated() ) {
            getAllUserFavoritesApi(subscriber);
        }
        else {
            getAllUserFavoritesLocal(subscriber);
        }
    }

    private void getAllUserFavoritesApi(final SingleSubscriber<Void> subscriber) {
        try {
            final UserFavoritesEndPoint config = new UserFavoritesEndPoint();
            // Asks the server only for favorites whose following flag is true.
            config.following = "true";

            if (BrareNoApplication.sConfigManager.isWhiteLabel()) {
                config.app_name = BrareNoApplication.sConfigManager.getAppName();
            }

            RealmQueryConfig rqc = new RealmQueryConfig(UserFavorite.class);
            // Clean up any stale rows
            rqc.purgeAllStale();
            config.setRealmQuery(rqc);

            // The fetched result is not stored automatically; onSuccess applies the cached order
            // to it and then stores it with storeModelAsync, and that Realm write fires the
            // listener below.
            config.setStaleness(0);
            config.doNotStoreModel();

            // Registered before the request, so the write that comes from storing the response is
            // sure to be observed.
            final RealmResults<UserFavorite> favorites = mRealm.where(UserFavorite.class).findAll();
            final RealmChangeListener listener = new RealmChangeListener<RealmResults<UserFavorite>>() {
                @Override
                public void onChange(RealmResults<UserFavorite> element) {
                    // the change happened, clean up listener
                    favorites.removeChangeListener(this);
                    mGettingFavorites = false;

                    // Orders are renumbered before schedule filter prefs are synced, and both
                    // finish before success is reported.
                    sortFavorites();
                    syncScheduleFilterPrefs();

                    if (subscriber != null) {
                        subscriber.onSuccess(null);
                    }
                }
            };

            // add listener to monitor change and wait to return onSuccess until realm is updated
            favorites.addChangeListener(listener);


            RxApi.createResultListSingle(config).subscribe(new SingleSubscriber<ResultsModel<UserFavorite>>() {
                @Override
                public void onSuccess(ResultsModel<UserFavorite> value) {
                    // if any of the favorites have a cached order, apply it as a temporary order until the change listener fires off
                    setSortOrder(value.result);
                    // store the actual model
                    RxApi.getInstance().storeModelAsync(value.result, config);
                }

                @Override
                public void onError(Throwable error) {
                    favorites.removeChangeListener(listener);
                    mGettingFavorites = false;
                    SNLog.e(TAG, "Error get UserFavorites for this user");
                    if (subscriber != null) {
                        subscriber.onError(error);
                    }
                }
            });
        }
        catch (NullPointerException e) {
            // Here the subscriber is not called and mGettingFavorites is not reset.
            SNLog.e(this, "Error setting up UserFavorites API call", e);
        }
    }

    private void getAllUserFavoritesLocal(final SingleSubscriber<Void> subscriber) {
        // Expects a JSON array of objects, each with a string "type" and an int "id", as written
        // by serializeFavorites.
        String s = mUserPreferences.getUserFavorites();
        if ( TextUtils.isEmpty(s) ) {
            SNLog.w(TAG, "No local favorite teams in shared prefs");
            if (subscriber != null) {
                subscriber.onSuccess(null);
            }
            mGettingFavorites = false;
        }
        else {
            try {
                JSONArray jsonArray = new JSONArray(s);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    String resourceType = json.getString("type");
                    int resourceId = json.getInt("id");
                    mFavorites.add(new FavoriteItem(resourceType, resourceId));
                    // Each stored item is refetched, and saveLocalTeam recreates its Realm row
                    // asynchronously; setSortOrder below runs straight away, so it only orders
                    // rows that already exist.
                    favoriteLocal(resourceType, resourceId, null);
                }

                setSortOrder();
            } catch (JSONException e) {
                SNLog.e(TAG, "Error getting User Team ids from shared preferences");

                if (subscriber != null) {
                    subscriber.onError(e);
                }
            }

            // Success is reported without waiting for the per-item team fetches started above.
            if (subscriber != null) {
                subscriber.onSuccess(null);
            }
            mGettingFavorites = false;
        }
    }

    private void saveLocalTeam(Team team) {

        // Adding and persisting happen even when a row for this team already exists.
        mFavorites.add(new FavoriteItem("Team", team.getId()));
        mUserPreferences.setUserFavorites(serializeFavorites());

        UserFavorite uf = getUserFavorite("Team", team.getId());

        // A row is created only when none exists for this team, so repeated calls do not duplicate
        // it.
        if (uf == null) {
            RealmResults<UserFavorite> results = mRealm.where(UserFavorite.class).findAll();

            int id;
            if (results.size() > 0) {
                // A new local id is the highest existing id plus one; for example, rows with ids 3
                // and 7 give 8. These ids exist only locally, and mergeLocalFavorites deletes such
                // rows before the server list is fetched.
                id = (int) results.max("id").longValue() + 1;
            } else {
                // Start at 1
                id = 1;
            }

            final UserFavorite userFavorite = new UserFavorite();

            userFavorite.realmSet$id(id);
            userFavorite.realmSet$resource_type("Team");
            userFavorite.realmSet$resource_id(team.getId());
            userFavorite.realmSet$following(true);
            userFavorite.realmSet$my_team(false);
            // default order to 0, will be sorted afterwards
            userFavorite.realmSet$order(0);

            FavoriteTeam ft = new FavoriteTeam();
            ft.realmSet$id(team.getId());
            ft.realmSet$name(team.getName());
            ft.realmSet$primary_color(team.getPrimary_color());
            ft.realmSet$secondary_color(team.getSecondary_color());
            ft.realmSet$league_name(team.getLeague_name());
            ft.realmSet$organization_name(team.getSite_name());
            // Thumbnails2 is built from the v1 team's thumbnails.
            ft.realmSet$thumbnails(new Thumbnails2(team.getThumbnails()));

            userFavorite.realmSet$team(ft);

            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    mRealm.copyToRealmOrUpdate(userFavorite);
                }
            });
        }

        // Renumbering replaces the placeholder order of 0 with the row's proper position.
        sortFavorites();
    }


    // *********************************************************************************************
    // Sorting helpers
    // *********************************************************************************************

    /**
     * Applies the cached order to all stored favorites, then re-sorts them.
     */
    public void setSortOrder() {
        // fetch list we should sort :
        RealmResults<UserFavorite> ufList = mRealm.where(UserFavorite.class).findAll();
        // The same unsorted list is used for both steps; sortFavorites only uses it for the
        // my-team pass when no order is cached, and it re-queries everything else itself.
        setSortOrder(ufList);
        sortFavorites(ufList);
    }


    public void setSortOrder(final List<UserFavorite> ufList) {
        // Does nothing when no order is cached. Rows missing from the cache get 0, or -1 for
        // my-team rows, which sorts them ahead of all cached positions. For example, with cache
        // {5:2, 9:4}, new row 12 gets 0, and the next renumber makes 12→2, 5→4 and 9→6.
        final LinkedHashMap<Integer, Integer> orderList = deserializeOrder();

        if (orderList.size() > 0) {
            // apply cached order to each favorite
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for (int i = 0; i < ufList.size(); i++) {
                        UserFavorite uf = ufList.get(i);
                        Integer oldOrder = orderList.get(uf.realmGet$id());
                        int order;
                        if (oldOrder == null) {
                            // set default order to 0 (EO Team), or -1 (My Team)
                            order = uf.realmGet$my_team() ? -1 : 0;
                        } else {
                            order = oldOrder;
                        }

                        uf.realmSet$order(order);
                    }
                }
            });
        }
    }

    private void sortFavorites() {
        // fetch list we should sort :
        RealmResults<UserFavorite> ufList = mRealm.where(UserFavorite.class).findAllSorted("order");
        sortFavorites(ufList);
    }

    // Applies the cached order, then assigns even orders to all favorites and stores them
    private void sortFavorites(final List<UserFavorite> ufList) {

        // Collects (id, order) pairs in the order they are renumbered; this becomes the new cached
        // order.
        final LinkedHashSet<Pair<Integer, Integer>> sortList = new LinkedHashSet<>();
        final LinkedHashMap<Integer, Integer> sortMap = deserializeOrder();

        // if there is no cached order, put "my team" favorites first with order [-1]
        if(sortMap.isEmpty()){
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Only my-team rows are changed; the others keep their current order values.
                    for(int i = ufList.size() - 1; i >= 0; i--) {
                        UserFavorite uf = ufList.get(i);
                        if(uf.realmGet$my_team()) {
                            uf.realmSet$order(-1);
                        }
                    }
                }
            });
        }

        // assign cached ordering
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Cached values overwrite the current orders; cached ids that no longer have a row
                // are skipped because findFirst returns null.
                Set<Map.Entry<Integer, Integer>> set = sortMap.entrySet();
                for (Map.Entry<Integer, Integer> entry : set) {
                    UserFavorite uf = mRealm.where(UserFavorite.class)
                            .equalTo("id", entry.getKey())
                            .findFirst();

                    if(uf != null) {
                        uf.realmSet$order(entry.getValue());
                    }
                }
            }
        });

        // Queried again after the writes above, so the sort reflects the cached orders that were
        // just applied.
        final RealmResults<UserFavorite> results2 = mRealm.where(UserFavorite.class).findAllSorted("order");
        // even orders for each item
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Walks from the last row to the first, so pairs are stored highest order first,
                // while deserializeOrder keys lookups by id, so the stored sequence does not
                // matter. For example, orders -1, 0 and 4 at indexes 0, 1 and 2 become 2, 4 and 6,
                // stored as [[C,6],[B,4],[A,2]].
                for (int i = results2.size() - 1; i >= 0; i--) {
                    UserFavorite uf = results2.get(i);
                    // defensive check against invalid items
                    if(uf.isValid()) {
                        // Index i becomes 2(i+1), which gives 2, 4, 6 and so on.
                        int order = ((i + 1) * 2);
                        uf.realmSet$order(order);
                        sortList.add(new Pair<>(uf.realmGet$id(), order));
                    }
                }
            }
        });
        // serializeOrder skips an empty list, so when no rows remain the previous cache is left in
        // place.
        serializeOrder(sortList);
    }

    /**
     * This is a less destructive method of ensuring that the sort order gets stored, it can be called redundantly
     */
    public void storeSortOrder() {
        // fetch list we should sort :
        RealmResults<UserFavorite> results = mRealm.where(UserFavorite.class).findAllSorted("order");
        // Records the current row orders as they are, without rewriting any row, and stores them
        // highest order first, the same layout sortFavorites writes.
        LinkedHashSet<Pair<Integer, Integer>> sortList = new LinkedHashSet<>();

        // reverse iteration
        for (int i = results.size() - 1; i >= 0; i--) {
            UserFavorite uf = results.get(i);
            sortList.add(new Pair<>(uf.realmGet$id(), uf.realmGet$order()));
        }

        serializeOrder(sortList);
    }

    /**
     * Reassigns even orders to the remaining favorites after a delete and stores them
     */
    private void sortFavoritesAfterDelete() {
        // fetch list we should sort :
        final LinkedHashSet<Pair<Integer, Integer>> sortList = new LinkedHashSet<>();
        // Ignores the cache and trusts the current row orders, closing the gaps: remaining orders
        // 2, 6 and 8 become 2, 4 and 6. Pairs are stored lowest order first here, which has no
        // effect on lookups.
        final RealmResults<UserFavorite> results = mRealm.where(UserFavorite.class).findAllSorted("order");

        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (int i = 0; i < results.size(); i++) {
                    UserFavorite uf = results.get(i);
                    int order = ((i + 1) * 2);
                    uf.realmSet$order(order);
                    sortList.add(new Pair<>(uf.realmGet$id(), order));
                }
            }
        });

        // When nothing remains, the old cache is kept, and its deleted ids are later skipped
        // because they have no row.
        serializeOrder(sortList);
    }

    /**
     * Pushes schedule filter choices saved locally per team to the server. This runs only when
     * authenticated, and only for rows that have such a pref.
     */
    private void syncScheduleFilterPrefs() {
        Api api = Api.getInstance();

        if (api.isAuthenticated()) {
            RealmResults<UserFavorite> favorites = mRealm.where(UserFavorite.class).findAll();

            for (final UserFavorite userFavorite : favorites) {
                boolean hasFilterPref = UserPreferences.getInstance(BrareNoApplication.sContext).hasTeamScheduleFilterPref(userFavorite.realmGet$resource_id());

                if (hasFilterPref) {
                    // a locally stored filter pref exists; push it to the api if it differs

                    final boolean value = (UserPreferences.getInstance(BrareNoApplication.sContext).getTeamScheduleFilterPref(userFavorite.realmGet$resource_id()) == 1);
                    if (value != userFavorite.realmGet$schedule_game_only()) {
                        // The row is updated locally first, so the UI reflects the choice before
                        // the server answers.
                        mRealm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                // change is different, apply it
                                userFavorite.realmSet$schedule_game_only(value);
                            }
                        });
                        // The resource type is fixed to "Team" for this request.
                        setScheduleGameOnlyFilter("Team", userFavorite.realmGet$resource_id(), value,
                                new ApiSingle<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // The pref is removed only after the server confirms; on
                                        // failure it stays and is tried again at the next sync.
                                        UserPreferences.getInstance(BrareNoApplication.sContext).removeTeamScheduleFilterPref(userFavorite.realmGet$resource_id());
                                    }
                                }
                        );
                    } else {
                        // values are already the same, remove pref
                        UserPreferences.getInstance(BrareNoApplication.sContext).removeTeamScheduleFilterPref(userFavorite.realmGet$resource_id());
                    }
                }
            }
        }
    }

    // *********************************************************************************************
    // Helpers
    // *********************************************************************************************

    public boolean hasFavorites() {
        // Counts every stored row, including any whose following flag is false.
        return mRealm.where(UserFavorite.class).count() > 0;
    }

    private String serializeFavorites() {
        // Items come out in HashSet iteration order, which has no defined sequence.
        JSONArray jsonArray = new JSONArray();
        for (FavoriteItem fi : mFavorites) {
            jsonArray.put(fi.serialize());
        }
        return jsonArray.toString();
    }

    // serialize list of (favorite id, order) pairs
    private void serializeOrder(LinkedHashSet<Pair<Integer, Integer>> list) {
        // don't save if the whole list is empty!
        if (list != null && !list.isEmpty()) {
            // Produces text such as [[5,2],[9,4]]: each pair is appended with a trailing comma,
            // the last comma is deleted and the closing bracket is added. Locale.US keeps the
            // digits in ASCII.
            StringBuilder sbuilder = new StringBuilder();
            sbuilder.append("[");
            for (Pair<Integer, Integer> pair : list) {
                sbuilder.append(String.format(Locale.US, "[%d,%d],", pair.first, pair.second));
            }
            sbuilder.deleteCharAt(sbuilder.length() - 1);
            sbuilder.append("]");
            mUserPreferences.setUserFavoritesOrder(sbuilder.toString());
        }

    }

    private LinkedHashMap<Integer, Integer> deserializeOrder() {
        // Maps id to order and keeps the order the pairs were read in; if an id appears twice, the
        // later value wins.
        LinkedHashMap<Integer, Integer> list = new LinkedHashMap<>();
        String src = mUserPreferences.getUserFavoritesOrder();

        if (!TextUtils.isEmpty(src)) {
            try {
                JSONArray ja = new JSONArray(src);
                for (int i = 0; i < ja.length(); i++) {
                    JSONArray pair = ja.getJSONArray(i);
                    list.put(pair.getInt(0), pair.getInt(1));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    // *********************************************************************************************
    // Utility methods
    // *********************************************************************************************

    private void removeUserFavorite(String resourceType, int resourceId) {
        // Deletes the first matching row; if there is no row, nothing happens.
        final UserFavorite uf = getUserFavorite(resourceType, resourceId);

        if (uf != null) {
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    uf.deleteFromRealm();
                }
            });
        }
    }
}
