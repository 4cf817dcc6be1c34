/*
 * Changes a recurring event with a PUT carrying an empty JSON payload and returns the
 * EventResponse the bus delivers. team_id, event_id, change_range and change_day come from the
 * first argument object, and event_id goes into the $id field. The base class waits for
 * receiveEventResponse or receiveApiError.
 */
package com.brareno.turtleland.android.plugin.v2api;

import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.eventbus.apiparams.EventApiParams;
import com.brareno.android.api.eventbus.endpointmanager.ApiEndPointManager;
import com.brareno.android.api.models.v2.result.EventResponse;
import com.brareno.android.utils.logging.SNLog;
import com.squareup.otto.Subscribe;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelRecurringEvent extends BaseV2ApiCall {

    public CancelRecurringEvent(JSONArray args, CallbackContext callbackContext) {
        super(args, callbackContext);
    }

    @Override
    void makeApiCall() {

        JSONObject json;
        try {
            json = mArgs.getJSONObject(0);

            EventApiParams param = new EventApiParams();
            param.team_id = String.valueOf(json.getInt("team_id"));
            // event_id 9 becomes $id "9".
            param.$id = String.valueOf(json.getInt("event_id"));

            // getString throws JSONException when the key is absent, so both change_range and
            // change_day are required.
            param.change_range = json.getString("change_range");
            param.change_day = json.getString("change_day");
            param.setSportsVersionV1();

            // The body is an empty object; the change is described by the params fields.
            JSONObject payload = new JSONObject();
            param.setPayload(payload);

            final ApiEndPointManager<EventApiParams> epm = new ApiEndPointManager<>();
            epm.put(param);

        } catch (JSONException e) {
            SNLog.e(this, "Exception parsing json in callback: ", e);
            // A parse failure is reported straight to the callback as a plain string.
            mCallbackContext.error("Exception parsing json, can't call api");
        }
    }

    @Override
    void returnCallbackData() {
        if (mApiError) {
            // Errors are reported as the fixed string "Api error", not as getErrorJson output.
            mCallbackContext.error("Api error");
        } else {
            mCallbackContext.success(sGson.toJson(mModel, EventResponse.class));
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void receiveEventResponse(EventResponse eventResponse) {
        mModel = eventResponse;
    }

    @Subscribe
    @Override
    @SuppressWarnings("unused")
    public void receiveApiError(ResponseError responseError) {
        super.receiveApiError(responseError);
    }

}
