/*
 * Keeps this device's push token registered with the backend and syncs per-team push subscription
 * settings. A singleton, created by the first getInstance(Context), holds the current token seeded
 * from UserPreferences, a cached user id and the last fetched subscription types. Registration
 * builds a JSON payload with the new token, the old one when it differs, the product id, the team
 * ids of all Team favorites in Realm and, when authenticated, the user id, then posts it through
 * RxApi to the push register endpoint. Subscriptions are fetched into Realm PushSubscription rows,
 * with older rows purged once the fetch completes, and later sent back grouped by team.
 * Registration and subscription sending are skipped when push notifications are disabled in
 * configuration.
 */
package com.brareno.android.app.gcm;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.brareno.android.api.Api;
import com.brareno.android.api.realm.models.v1.PushSubscription;
import com.brareno.android.api.realm.models.v2.EmptyResponse;
import com.brareno.android.api.realm.models.v2.User;
import com.brareno.android.api.realm.models.v2.UserFavorite;
import com.brareno.android.api.rx.ApiSubscriber;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.v1.PushRegisterEndPoint;
import com.brareno.android.api.rx.config.v1.PushSubscriptionsEndPoint;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.utils.managers.ConfigurationManager;
import com.brareno.android.app.utils.managers.UserPreferences;
import com.brareno.android.utils.logging.SNLog;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.exceptions.RealmException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public final class GcmManager {

    private static final String TAG = GcmManager.class.getSimpleName();
    /**
     * Raw "types" object from the last successful subscriptions fetch; null until one has been
     * parsed.
     */
    private JSONObject mSubscriptionTypes;

    /**
     * The no-argument getInstance returns this as is, so it is null until getInstance(Context) has
     * run once.
     */
    private static GcmManager sInstance;

    // Used for requesting Google Play services
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private String mGcmToken;
    private final UserPreferences mUserPreferences;
    /**
     * A value of -1 means not known yet; getUserId reuses the cached value only once it is
     * positive and otherwise queries Realm again.
     */
    private int mUserId = -1;

    /*
     * Constructor
     */
    private GcmManager(final Context context)
    {
        mUserPreferences = UserPreferences.getInstance(context);
        mGcmToken = mUserPreferences.getGcmToken();
    }

    /*
     * API Methods
     */

    public static GcmManager getInstance(final Context context) {
        // Only the first call's context is used; later calls return the same instance whatever
        // context they pass.
        if (sInstance == null)
        {
            sInstance = new GcmManager(context);
        }
        return sInstance;
    }

    public static GcmManager getInstance() {
        return sInstance;
    }

    /**
     * Returns true only when Play services report SUCCESS; a user-resolvable error also shows the
     * system dialog with PLAY_SERVICES_RESOLUTION_REQUEST, and any other error is just logged.
     */
    public boolean checkPlayServices(final Activity activity) {
        boolean bAvailable = true;

        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS)
        {
            if (apiAvailability.isUserResolvableError(resultCode))
            {
                apiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                                      .show();
            }
            else
            {
                SNLog.i(TAG, "This device is not supported.");
            }
            bAvailable = false;
        }
        return bAvailable;
    }

    public void storeGcmToken(final String token) {

        // A changed token is registered while mGcmToken still holds the old one, so the payload
        // carries both new_token and old_token; an unchanged token is simply registered again.
        if (!mGcmToken.equals(token))
        {
            SNLog.v(TAG, "GCM token changed, re-register for push");
            registerPushToken(token);
            // Persisted even when push is disabled and registration was skipped, so the next
            // comparison uses the new value.
            mUserPreferences.setGcmToken(token);
        }
        else
        {
            registerPushToken();
        }
    }

    private void registerPushToken() {
        registerPushToken(mGcmToken);
    }

    private void registerPushToken(final String newToken) {
        if (ConfigurationManager.getInstance().isPushNotificationsEnabled())
        {
            // The payload must be built before mGcmToken is replaced below, or the old token would
            // not appear in it.
            final JSONObject payload = assemblePayload(newToken);
            final PushRegisterEndPoint endPoint = new PushRegisterEndPoint();
            endPoint.setPayload(payload);
            endPoint.setMethod(1);
            // An empty token, as sent by unregisterForPush, is posted but not kept, so the stored
            // token survives for a later registration.
            if (!TextUtils.isEmpty(newToken)) {
                mGcmToken = newToken;
            }
            RxApi.createObservable(endPoint).subscribe(new ApiSubscriber<EmptyResponse>()
            {
                @Override
                public void onCompleted() {
                    SNLog.v(TAG, "Successfully registerd GCM token");
                }

                @Override
                public void onError(Throwable e) {
                    SNLog.e(TAG, "Error registering for push notifications");
                }
            });
        }
    }

    private JSONObject assemblePayload(final String newToken)
    {
        return assemblePayload(newToken, false);
    }

    private JSONObject assemblePayload(final String newToken, boolean noTeams)
    {
        final JSONObject json = new JSONObject();
        try
        {
            json.put("new_token", newToken);
            // Example: with mGcmToken "abc", a new token "xyz" sends new_token "xyz" and old_token
            // "abc", while a new token "abc" sends no old_token.
            if (newToken == null || !newToken.equals(mGcmToken))
            {
                json.put("old_token", mGcmToken);
            }
            // or supplies an empty product id when none is configured.
            json.put("product_id", BrareNoApplication.sConfigManager.getProductId().or(""));
            JSONArray ids;
            // noTeams sends an empty team_ids array, which is how unregisterAllTeams drops every
            // team.
            if(noTeams){
                ids = new JSONArray();
            }else {
                ids = assembleTeamIds(getListFavorites());
            }
            json.put("team_ids", ids);
            if (Api.getInstance().isAuthenticated())
            {
                json.put("user_id", getUserId());
            }
        }
        catch (final JSONException e)
        {
            // On a JSON error the partly filled object is still returned and posted.
            SNLog.e(TAG, "Error assembling payload for push registration API", e);
        }
        return json;
    }

    private JSONArray assembleTeamIds(final List<Integer> favIDList)
    {
        final JSONArray favIds = new JSONArray();
        for (Integer id : favIDList) {
            favIds.put(id);
        }
        return favIds;
    }

    private ArrayList<Integer> getListFavorites() {

        // Uses its own Realm instance, closed before returning; the ids are copied into a plain
        // list so they stay usable after the close.
        final Realm realm = Realm.getDefaultInstance();

        ArrayList<Integer> mFavoriteList = new ArrayList<Integer>();

        RealmResults<UserFavorite> u = realm.where(UserFavorite.class)
                .findAll();

        for(UserFavorite uf : u) {
            // No filter on the delete or following flags is applied, so every stored Team favorite
            // is included.
            if ("Team".equals(uf.resource_type)) {
                mFavoriteList.add(uf.resource_id);
            }
        }

        realm.close();
        return mFavoriteList;
    }


    private int getUserId()
    {
        if (mUserId > 0) return mUserId;
        Realm realm = Realm.getDefaultInstance();
        final RealmResults<User> users = realm.where(User.class).findAll();

        // With no User row mUserId stays -1, and that value is returned and sent as the user id.
        if(!users.isEmpty())
            mUserId = users.first().getId();
        realm.close();
        return mUserId;
    }

    public void unregisterAllTeams(final Subscriber<Void> subscriber)
    {
        // Posts a payload with an empty new token and an empty team list.
        JSONObject payload = assemblePayload("", true);
        register(payload, subscriber);
    }

    public void registerAllTeams(final Subscriber<Void> subscriber)
    {
        final JSONObject payload = assemblePayload(mGcmToken);
        register(payload, subscriber);
    }

    private void register(final JSONObject payload, final Subscriber<Void> subscriber)
    {
        // With push disabled, a given subscriber completes at once and no request is made.
        if (!ConfigurationManager.getInstance().isPushNotificationsEnabled())
        {
            if(subscriber != null) {
                subscriber.onCompleted();
                return;
            }
        }else{
            final PushRegisterEndPoint endPoint = new PushRegisterEndPoint();
            endPoint.setPayload(payload);
            endPoint.setMethod(1);
            RxApi.createObservable(endPoint).subscribe(new ApiSubscriber<EmptyResponse>() {
                @Override
                public void onCompleted() {
                    SNLog.v(TAG, "Successfully registered push notifications");
                    // Completion and errors are forwarded to the subscriber only when one was
                    // passed.
                    if(subscriber != null) subscriber.onCompleted();
                }

                @Override
                public void onError(Throwable e) {
                    SNLog.e(TAG, "Error registering for push notifications");
                    if(subscriber != null) subscriber.onError(e);
                }
            });
        }
    }

    public void unregisterForPush()
    {
        registerPushToken("");
    }

    public void getPushSubscriptions(final Subscriber<Void> subscriber) {
        final PushSubscriptionsEndPoint endpoint = new PushSubscriptionsEndPoint();
        endpoint.product_id = BrareNoApplication.sConfigManager.getProductId().or("");
        endpoint.user_id = String.valueOf(getUserId());
        endpoint.team_ids = getListFavorites();
        // With no Team favorites nothing is fetched and the subscriber completes right away,
        // leaving stored subscriptions untouched.
        if(endpoint.team_ids.isEmpty()) {
            if(subscriber != null)
                subscriber.onCompleted();
        } else {
            endpoint.token = mGcmToken;

            // Taken before the request; rows whose realmUpdatedAt is earlier than this moment are
            // deleted once the stream completes.
            final Date cutoffTime = new Date();

            RxApi.createObservable(endpoint).subscribe(new ApiSubscriber<EmptyResponse>() {

                @Override
                public void onCompleted() {
                    // Runs after onNext has written the fetched rows, and does not signal the
                    // subscriber, which onNext has already completed.
                    final Realm realm = Realm.getDefaultInstance();
                    final RealmResults<PushSubscription> results = realm.where(PushSubscription.class).lessThan("realmUpdatedAt", cutoffTime).findAll();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            results.deleteAllFromRealm();
                        }
                    });
                    realm.close();
                }

                @Override
                public void onError(Throwable e) {
                    // On error the subscriber is told and no stored rows are deleted.
                    SNLog.e(TAG, "Error getting subscription settings");
                    if(subscriber != null) subscriber.onError(e);
                    return;
                }

                @Override
                public void onNext(EmptyResponse emptyResponse) {
                    final String json = emptyResponse.getJson();
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        // Both keys are required, since getJSONObject throws when either is
                        // missing, and that lands in the catch below.
                        mSubscriptionTypes = jsonObj.getJSONObject("types");
                        JSONObject subscriptions = jsonObj.getJSONObject("subscriptions");
                        if(subscriptions != null) {

                            // Each key is a team id string mapped to an array of objects with
                            // type, on and tournament_id, and each object becomes one
                            // PushSubscription row.
                            Iterator<String> iter = subscriptions.keys();
                            while (iter.hasNext()) {
                                String teamId = iter.next();

                                JSONArray subperteam = subscriptions.getJSONArray(teamId);

                                final Realm realm = Realm.getDefaultInstance();
                                for(int j = 0; j < subperteam.length(); j++) {

                                    JSONObject psetting = subperteam.getJSONObject(j);

                                    final PushSubscription pushSubscription = new PushSubscription();
                                    // parseInt throws on a non-numeric key, which also ends in the
                                    // catch and subscriber.onError.
                                    pushSubscription.setTeam_id(Integer.parseInt(teamId));
                                    pushSubscription.setType(psetting.getString("type"));
                                    pushSubscription.setOn(psetting.getBoolean("on"));
                                    pushSubscription.setTournament_id(psetting.getString("tournament_id"));
                                    pushSubscription.setRealmId(0);

                                    // One transaction per setting, so rows written for earlier
                                    // settings stay stored if a later one fails to parse.
                                    realm.executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            realm.copyToRealmOrUpdate(pushSubscription);
                                        }
                                    });
                                }
                                realm.close();
                            }
                        }

                        // The subscriber completes here, after all rows are stored, not in
                        // onCompleted.
                        if (subscriber != null) {
                            subscriber.onCompleted();
                        }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                        SNLog.e(TAG, "Error parsing subsciption settings", e);
                        if(subscriber != null) subscriber.onError(e);
                        return;
                    }
                }
            });
        }
    }

    public JSONObject getSubscriptionTypes(){
        return mSubscriptionTypes;
    }

    /**
     * Posts all stored PushSubscription rows grouped by team, together with the product id, the
     * token and, when authenticated, the user id.
     */
    public void sendPushSubscriptions() {
        if(BrareNoApplication.sConfigManager.isPushNotificationsEnabled()) {
            try {
                JSONObject payload = new JSONObject();
                JSONObject subscriptions = new JSONObject();
                JSONArray teamSubs = new JSONArray();

                Realm realm = Realm.getDefaultInstance();
                // Sorting by team_id lets the loop below group rows by team in a single pass.
                RealmResults<PushSubscription> results = realm.where(PushSubscription.class).findAllSorted("team_id");

                Integer cTeamId = -1;
                for (PushSubscription sub : results) {
                    // When the team id changes, the array built so far is stored under the
                    // previous id and a new one is started; rows for team 5 with two types and
                    // then team 8 with one give {"5":[two rows],"8":[one row]}.
                    if (cTeamId != sub.getTeam_id()) {
                        if (cTeamId != -1) {
                            subscriptions.put(String.valueOf(cTeamId), teamSubs);
                            teamSubs = new JSONArray();
                        }
                        cTeamId = sub.getTeam_id();
                    }

                    JSONObject row = new JSONObject();
                    row.put("type", sub.getType());
                    row.put("on", sub.isOn());
                    teamSubs.put(row);
                }
                // Closed once every row has been read into plain JSON values.
                realm.close();
                // Adds the last team's array, which the loop itself never stores.
                subscriptions.put(String.valueOf(cTeamId), teamSubs);

                payload.put("subscriptions", subscriptions);
                payload.put("product_id", BrareNoApplication.sConfigManager.getProductId().or(""));
                payload.put("token", mGcmToken);

                if (Api.getInstance().isAuthenticated()) {
                    payload.put("user_id", getUserId());
                }

                final PushSubscriptionsEndPoint endPoint = new PushSubscriptionsEndPoint();
                endPoint.setMethod(1);
                endPoint.setPayload(payload);
                RxApi.createObservable(endPoint).subscribe(new ApiSubscriber<EmptyResponse>() {

                    @Override
                    public void onCompleted() {
                        SNLog.v(TAG, "Sent push subscriptions for teams");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        SNLog.e(TAG, "Error sending push subscriptions for teams");
                    }
                });
            } catch (JSONException | RealmException e) {
                // A JSON or Realm error skips the request and is only logged.
                SNLog.e(TAG, "Unable to send push subscriptions, error assembling payload", e);
            }
        }
    }
}
