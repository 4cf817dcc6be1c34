/*
 * Gets the alert preferences of one persona within an organization through the event-bus endpoint
 * manager and returns them as Gson JSON. makeApiCall builds the params from persona_id and org_id
 * and sends the GET. The reply arrives on the bus at receiveAlertPreferences, which fills mModel
 * and ends the base class's wait. Parsing or setup failures set mApiError directly, and bus errors
 * come in through receiveApiError.
 */
package com.brareno.turtleland.android.plugin.v2api;

import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.eventbus.apiparams.AlertPreferencesApiParams;
import com.brareno.android.api.eventbus.endpointmanager.ApiEndPointManager;
import com.brareno.android.api.models.v2.result.AlertPreferenceCollection;
import com.brareno.android.api.models.v2.result.EmptyResponse;
import com.brareno.android.utils.logging.SNLog;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertPreferences extends BaseV2ApiCall {

    private static final String CONTEXT_TYPE  = "Organization";

    public AlertPreferences(JSONArray args, CallbackContext callbackContext) {
        super(args, callbackContext);
    }

    @Override
    void makeApiCall() {
        // AlertPreferenceCollection given here is the same type the subscriber below receives.
        AlertPreferencesApiParams params = new AlertPreferencesApiParams(EmptyResponse.class,
                AlertPreferenceCollection.class);
        params.useCollectionModel();

        try {
            JSONObject json = mArgs.getJSONObject(0);

            String personaId = String.valueOf(json.getInt("persona_id"));
            String orgId = String.valueOf(json.getInt("org_id"));

            // persona_id is a list in the params and holds one entry here; persona_id 7 gives
            // ["7"].
            ArrayList<String> personaIds = new ArrayList<>();
            personaIds.add(personaId);
            params.persona_id = personaIds;
            params.context_type = CONTEXT_TYPE;
            // orgId is already a String, so valueOf returns the same text.
            params.context_id = String.valueOf(orgId);
            String findOrCreate = "1";
            params.find_or_create = findOrCreate;

            final ApiEndPointManager<AlertPreferencesApiParams> epm = new ApiEndPointManager<>();
            epm.get(params);
        } catch (JSONException e) {
            SNLog.e(this, "Error getting JSON args: ", e);
            mApiError = true;
        } catch (Exception e) {
            SNLog.e(this, "Unknown error: ", e);
            mApiError = true;
        }
    }

    @Override
    void returnCallbackData() {
        if (mApiError) {
            // The error JSON is empty unless receiveApiError stored a ResponseError.
            mCallbackContext.error(getErrorJson());
        } else {
            mCallbackContext.success(sGson.toJson(mModel, AlertPreferenceCollection.class));
        }
    }

    /**
     * Otto picks handlers by parameter type, so any AlertPreferenceCollection posted while this
     * instance is registered lands here.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void receiveAlertPreferences(AlertPreferenceCollection alertPreferenceCollection) {
        mModel = alertPreferenceCollection;
    }

    @Subscribe
    @Override
    @SuppressWarnings("unused")
    public void receiveApiError(ResponseError responseError) {
        super.receiveApiError(responseError);
    }
}
