/*
 * Fetches the current user's invitations for one event on one date and returns the
 * EventInvitationCollection as JSON. A user without a session fails at once through
 * returnIfNotAuthenticated. Otherwise event_id and event_date from the first argument object go
 * into a GET whose reply reaches receiveMyEventInvitations.
 */
package com.brareno.turtleland.android.plugin.v2api;

import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.eventbus.apiparams.MyEventInvitationsApiParams;
import com.brareno.android.api.eventbus.endpointmanager.ApiEndPointManager;
import com.brareno.android.api.models.v2.result.EventInvitationCollection;
import com.brareno.android.utils.logging.SNLog;
import com.squareup.otto.Subscribe;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInvitations extends BaseV2ApiCall {

    public MyInvitations(JSONArray args, CallbackContext callbackContext) {
        super(args, callbackContext);
    }

    @Override
    void makeApiCall() {
        // On true mApiError is already set, so run skips waiting and returnCallbackData reports
        // the auth error JSON.
        if (returnIfNotAuthenticated()) {
            return;
        }
        try {
            JSONObject json = mArgs.getJSONObject(0);

            final MyEventInvitationsApiParams params = new MyEventInvitationsApiParams();
            params.event_id = String.valueOf(json.getInt("event_id"));
            // event_date is passed on as the given string, without parsing.
            params.date = json.getString("event_date");
            params.setSportsVersionV1();

            final ApiEndPointManager<MyEventInvitationsApiParams> epm = new ApiEndPointManager<>();
            epm.get(params);
        } catch (JSONException e) {
            SNLog.e(this, "Exception parsing intent in callback: ", e);
            // Only mSetupError is set here; no message goes to the callback from this method.
            mSetupError = true;
        }
    }

    @Override
    void returnCallbackData() {
        if (mApiError) {
            // Error JSON fields come from the ResponseError stored by the auth check or by
            // receiveApiError; a timeout leaves it empty.
            mCallbackContext.error(getErrorJson());
        } else {
            mCallbackContext.success(sGson.toJson(mModel, EventInvitationCollection.class));
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void receiveMyEventInvitations(EventInvitationCollection eventInvitationCollection) {
        mModel = eventInvitationCollection;
    }

    @Subscribe
    @Override
    @SuppressWarnings("unused")
    public void receiveApiError(ResponseError responseError) {
        super.receiveApiError(responseError);
    }
}
