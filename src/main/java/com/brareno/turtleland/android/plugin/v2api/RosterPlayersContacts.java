/*
 * Fetches contact details for the players on one roster, keyed by roster_id from the first
 * argument object. Returns the RosterPlayerContactCollection delivered on the bus as JSON, or "Api
 * error" when the bus reports a failure or the wait runs out.
 */
package com.brareno.turtleland.android.plugin.v2api;

import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.eventbus.apiparams.RosterPlayersContactsApiParams;
import com.brareno.android.api.eventbus.endpointmanager.ApiEndPointManager;
import com.brareno.android.api.models.v2.result.RosterPlayerContactCollection;
import com.brareno.android.utils.logging.SNLog;
import com.squareup.otto.Subscribe;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RosterPlayersContacts extends BaseV2ApiCall {

    public RosterPlayersContacts(JSONArray args, CallbackContext callbackContext) {
        super(args, callbackContext);
    }

    @Override
    void makeApiCall() {
        try {
            JSONObject json = mArgs.getJSONObject(0);
            // roster_id must be numeric; a missing or non-numeric value throws into the catch
            // below.
            int rosterId = json.getInt("roster_id");

            RosterPlayersContactsApiParams params = new RosterPlayersContactsApiParams(rosterId);
            params.setSportsVersionV1();

            final ApiEndPointManager<RosterPlayersContactsApiParams> epm = new ApiEndPointManager<>();
            // Set before get so it applies to the request that is sent.
            params.useCollectionModel();
            epm.get(params);
        } catch (JSONException e) {
            SNLog.e(this, "Exception parsing intent in callback: ", e);
            // A parse failure is reported straight to the callback as a plain string.
            mCallbackContext.error("Exception parsing intent json, can't call api");
        }
    }

    @Override
    void returnCallbackData() {
        if (mApiError) {
            mCallbackContext.error("Api error");
        } else {
            mCallbackContext.success(sGson.toJson(mModel, RosterPlayerContactCollection.class));
        }
    }

    /**
     * A RosterPlayerContactCollection posted on the bus fills mModel and ends the base class's
     * wait.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void receiveRosterPlayersContactsCollection(RosterPlayerContactCollection rpContactsCollection) {
        mModel = rpContactsCollection;
    }

    @Subscribe
    @Override
    @SuppressWarnings("unused")
    public void receiveApiError(ResponseError responseError) {
        super.receiveApiError(responseError);
    }

}
