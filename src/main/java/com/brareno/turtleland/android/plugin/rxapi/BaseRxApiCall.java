/*
 * Runs one API call for a Cordova plugin request and reports the outcome through a
 * CallbackContext. run starts the request through the subclass's makeApiCall. It then checks the
 * mFinished and mError flags once a second until one is set or the try limit sets mError, and ends
 * with callReturnBaseMethod. Subclasses set those flags and mResponseError from their response
 * handlers, and the helpers here turn that state into an error JSON object or a success string for
 * the JavaScript side.
 */
package com.brareno.turtleland.android.plugin.rxapi;

import com.android.volley.AuthFailureError;
import com.brareno.android.api.Api;
import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.models.v2.result.EmptyResponse;

import io.realm.RealmObject;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class BaseRxApiCall<T extends RealmObject> implements Runnable {

    /**
     * Number of one-second waits before run gives up: on the tenth pass mError is set, so an
     * unanswered call ends after about ten seconds.
     */
    protected static final int MAX_TRIES = 10;
    protected static final int STALENESS = 120;
    protected JSONArray mArgs;
    protected CallbackContext mCallbackContext;
    protected ResponseError mResponseError;
    /**
     * Set by subclasses when a result is ready and read by run's polling loop, possibly from
     * another thread.
     */
    protected boolean mFinished;
    protected boolean mError;
    public static final String AUTH_ERROR = "auth_error";
    public static final String ERROR_CODE = "error_code";
    public static final String NETWORK_ERROR = "network_error";

    public BaseRxApiCall(JSONArray args, CallbackContext callbackContext) {
        mArgs = args;
        mCallbackContext = callbackContext;
    }

    @Override
    public void run() {
        makeApiCall();

        int count = 0;
        // If makeApiCall already set a flag before returning, the loop body never runs and no
        // sleep happens.
        while (!mFinished && !mError) {
            count++;
            // count reaches 10 on the tenth pass; mError is set, that pass still sleeps, and the
            // loop exits at the next check.
            if (count == MAX_TRIES) {
                mError = true;
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }

        callReturnBaseMethod();
    }

    abstract void makeApiCall();

    abstract void callReturnBaseMethod();

    /**
     * Builds {error_code, auth_error, network_error} from mResponseError; with no stored error the
     * object is empty.
     */
    protected JSONObject getErrorJson() {
        JSONObject json = new JSONObject();

        if (mResponseError != null) {

            try {
                json.put(ERROR_CODE, mResponseError.getErrorCode());
                json.put(AUTH_ERROR, mResponseError.isAuthError());
                json.put(NETWORK_ERROR, mResponseError.isNetworkError());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json;
    }

    /**
     * Stores an auth failure and sends it to the callback when the Api singleton reports no
     * session; it does not set mError or stop the caller.
     */
    protected void returnErrorIfNotAuthenticated() {

        if(!Api.getInstance().isAuthenticated()){
                mResponseError = new ResponseError(new AuthFailureError(), EmptyResponse.class);
                if (mCallbackContext != null) {
                    mCallbackContext.error(getErrorJson());
                }
        }
    }

    protected void returnApiError() {
        JSONObject error = getErrorJson();

        if (mCallbackContext != null) {
            mCallbackContext.error(error);
        }
    }

    protected void returnCallbackData(String json) {
        if (mCallbackContext != null) {
            mCallbackContext.success(json);

        }
    }
}
