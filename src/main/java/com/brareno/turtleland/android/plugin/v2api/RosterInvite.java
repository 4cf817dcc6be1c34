/*
 * Sends, resends or cancels a roster invitation, picking the HTTP verb from the mode given at
 * construction, and returns the RosterInviteResponse from the bus as JSON. invite_id in the first
 * argument object is optional. In send mode the whole argument object becomes the POST body.
 */
package com.brareno.turtleland.android.plugin.v2api;

import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.eventbus.apiparams.RosterOrphanInviteApiParams;
import com.brareno.android.api.eventbus.endpointmanager.ApiEndPointManager;
import com.brareno.android.api.models.v2.result.RosterInviteResponse;
import com.brareno.android.utils.logging.SNLog;
import com.squareup.otto.Subscribe;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RosterInvite extends BaseV2ApiCall {

    public static final int MODE_SEND = 1;
    public static final int MODE_RESEND = 2;
    public static final int MODE_CANCEL = -1;

    /**
     * Fixed per instance; a value other than the three constants matches no case, so no request is
     * sent and run waits until the try limit.
     */
    private final int mMode;

    public RosterInvite(JSONArray args, int mode, CallbackContext callbackContext) {
        super(args, callbackContext);
        mMode = mode;
    }

    @Override
    void makeApiCall() {
        RosterOrphanInviteApiParams param = new RosterOrphanInviteApiParams();

        try {
            JSONObject json = mArgs.getJSONObject(0);

            // Only set when present; {"invite_id": 15} sets $invite_id to "15".
            if (json.has("invite_id")) {
                param.$invite_id = String.valueOf(json.getInt("invite_id"));
            }
            param.setSportsVersionV1();

            final ApiEndPointManager<RosterOrphanInviteApiParams> epm = new ApiEndPointManager<>();

            switch (mMode) {
                case MODE_CANCEL:
                    //Send DELETE request.
                    epm.delete(param);
                    break;
                case MODE_SEND:
                    //Send POST request.
                    param.setPayload(json);
                    epm.post(param);
                    break;
                case MODE_RESEND:
                    //Send GET request.
                    epm.get(param);
                    break;
            }
        } catch (JSONException je) {
            SNLog.e(this, "Exception parsing json in callback: ", je);
            mSetupError = true;
        }
    }

    @Override
    void returnCallbackData() {
        if (mApiError) {
            // Errors are reported as the fixed string "Api error".
            mCallbackContext.error("Api error");
        } else {
            mCallbackContext.success(sGson.toJson(mModel, RosterInviteResponse.class));
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void receiveResponse(RosterInviteResponse rosterInviteResponse) {
        mModel = rosterInviteResponse;
    }

    @Subscribe
    @Override
    @SuppressWarnings("unused")
    public void receiveApiError(ResponseError responseError) {
        super.receiveApiError(responseError);
    }

}
