/*
 * Fetches the signed-in user's teams with a GET and returns the TeamCollection from the bus as
 * JSON, or error JSON when there is no session or the bus reports an error.
 */
package com.brareno.turtleland.android.plugin.v2api;

import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.eventbus.apiparams.MyTeamsApiParams;
import com.brareno.android.api.eventbus.endpointmanager.ApiEndPointManager;
import com.brareno.android.api.models.v2.result.TeamCollection;
import com.squareup.otto.Subscribe;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

public class MyTeams extends BaseV2ApiCall {

    public MyTeams(JSONArray args, CallbackContext callbackContext) {
        super(args, callbackContext);
    }

    @Override
    void makeApiCall() {
        // With no session mApiError is already set and the request is never sent.
        if (returnIfNotAuthenticated()) {
            return;
        }

        // No value from mArgs is read; only the sports version is set on the params.
        MyTeamsApiParams param = new MyTeamsApiParams();
        param.setSportsVersionV1();

        final ApiEndPointManager<MyTeamsApiParams> epm = new ApiEndPointManager<>();
        epm.get(param);
    }

    @Override
    void returnCallbackData() {
        if (mApiError) {
            mCallbackContext.error(getErrorJson());
        } else {
            mCallbackContext.success(sGson.toJson(mModel, TeamCollection.class));
        }
    }

    /**
     * A TeamCollection posted on the bus fills mModel, which ends the base class's wait.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void receiveMyTeams(TeamCollection myTeamsCollection) {
        mModel = myTeamsCollection;
    }

    @Subscribe
    @Override
    @SuppressWarnings("unused")
    public void receiveApiError(ResponseError responseError) {
        super.receiveApiError(responseError);
    }

}
