/*
 * Fetches a team's roster players for a season through RxApi and returns the raw JSON string to
 * Cordova. makeApiCall reads team_id and season_id into two param objects, one for the Rx request
 * and one for the local cache. A cached record with non-empty json marks the call finished before
 * the network request is subscribed, so run's loop can end without sleeping. The network request
 * is still made, and on success it replaces mModel and stores the fresh json under the cache
 * params. Errors set mError and, for an ApiErrorException, keep its ResponseError for
 * getErrorJson.
 */
package com.brareno.turtleland.android.plugin.rxapi;

import android.text.TextUtils;

import com.brareno.android.api.eventbus.ApiCacheRecord;
import com.brareno.android.api.eventbus.apiparams.RosterPlayersApiParams;
import com.brareno.android.api.eventbus.endpointmanager.ApiEndPointManager;
import com.brareno.android.api.models.v2.result.RosterPlayerCollection;
import com.brareno.android.api.realm.models.v2.ResultsModel;
import com.brareno.android.api.realm.models.v2.RosterPlayer;
import com.brareno.android.api.rx.ApiErrorException;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.v2.RosterPlayersEndPoint;
import com.brareno.android.utils.logging.SNLog;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.SingleSubscriber;

public class RosterPlayers extends BaseRxApiCall {

    /**
     * Holds the result whose json string is returned; filled from the cache or by onSuccess.
     */
    private ResultsModel<RosterPlayer> mModel;

    public RosterPlayers(JSONArray args, CallbackContext callbackContext) {
        super(args, callbackContext);
    }

    @Override
    void makeApiCall() {
        try {
            JSONObject json = mArgs.getJSONObject(0);
            final RosterPlayersEndPoint params = new RosterPlayersEndPoint();
            // getInt throws JSONException when the key is missing or not numeric, which goes to
            // the catch below; team_id 42 becomes "42".
            int teamId = json.getInt("team_id");
            params.team_id = String.valueOf(teamId);
            params.season_id = String.valueOf(json.getInt("season_id"));
            params.setSportsVersionV1();
            // The request itself does not store the model; onSuccess stores the json through epm
            // under eventbusparams instead.
            params.doNotStoreModel();

            // A second description of the same request, used as the key for both the cache lookup
            // below and storeModel in onSuccess, so they match.
            final RosterPlayersApiParams eventbusparams = new RosterPlayersApiParams();
            eventbusparams.team_id = String.valueOf(json.getInt("team_id"));
            eventbusparams.season_id = String.valueOf(json.getInt("season_id"));
            eventbusparams.setSportsVersionV1();
            eventbusparams.useCollectionModel();

            final ApiEndPointManager<RosterPlayersApiParams> epm = new ApiEndPointManager<>();

            final ApiCacheRecord cacheRecord = epm.getModelCacheFromDb("RosterPlayerCollection", eventbusparams);

            // Only a record with non-empty json counts as a cache hit.
            if (cacheRecord != null && !TextUtils.isEmpty(cacheRecord.json)) {
                //return cached data
                mFinished = true;
                mModel = new ResultsModel<>();
                mModel.json = cacheRecord.json;
            }

            RxApi.createResultListSingle(params).subscribe(new SingleSubscriber<ResultsModel<RosterPlayer>>() {
                @Override
                public void onSuccess(ResultsModel<RosterPlayer> value) {
                    mFinished = true;
                    mModel = value;
                    // Only non-null json is stored, so a response without json leaves the cache as
                    // it was.
                    if (value != null && value.json != null) {
                        epm.storeModel(new RosterPlayerCollection(), eventbusparams, value.json);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    mError = true;
                    try {
                        // A null error casts to null, hence the check; any other
                        // non-ApiErrorException throwable throws here, is logged, and leaves
                        // mResponseError null, so the error JSON is empty.
                        ApiErrorException apiErrorException = (ApiErrorException) error;
                        if (apiErrorException != null) {
                            mResponseError = apiErrorException.getResponseError();
                        }

                    } catch (Exception e) {
                        SNLog.e(this, "Error processing API error", e);
                    }
                }
            });
        } catch (JSONException e) {
            SNLog.e(this, "Exception parsing intent in callback: ", e);
            // A parse failure is reported to the callback as a plain string, not as error JSON.
            if (mCallbackContext != null) {
                mCallbackContext.error("Exception parsing intent json, can't call api");
            }
        }
    }

    @Override
    void callReturnBaseMethod() {
        // mError wins even when a cache hit had already set mFinished and filled mModel.
        if (mError) {
            returnApiError();
        } else {
            returnCallbackData(mModel.json);
        }
    }
}
