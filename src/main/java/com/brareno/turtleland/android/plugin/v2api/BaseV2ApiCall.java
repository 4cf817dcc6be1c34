/*
 * Base for Cordova plugin calls that reach the API through an Otto event bus. run registers the
 * instance on the shared bus and lets makeApiCall send a request. It then checks every two seconds
 * until a subscriber sets mModel or mApiError is set, by an error or by the try limit, and finally
 * unregisters and calls returnCallbackData on the same thread. Subclasses declare the @Subscribe
 * handlers that fill mModel or call receiveApiError.
 */
package com.brareno.turtleland.android.plugin.v2api;

import com.android.volley.AuthFailureError;
import com.google.gson.Gson;
import com.brareno.android.api.Api;
import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.eventbus.bus.ApiBusProvider;
import com.brareno.android.api.models.v2.Model;
import com.brareno.android.api.models.v2.result.EmptyResponse;
import com.squareup.otto.Bus;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class BaseV2ApiCall implements Runnable {

    /**
     * Ten two-second waits: on the tenth pass mApiError is set, so an unanswered call fails after
     * about twenty seconds.
     */
    protected static final int MAX_TRIES = 10;
    protected static final int STALENESS = 120;
    /**
     * Shared by all calls: one Gson from Api for serialising results and one bus instance.
     */
    protected static Gson sGson = Api.getGson();
    protected static Bus sBus = ApiBusProvider.getInstance();
    protected JSONArray mArgs;
    protected CallbackContext mCallbackContext;
    /**
     * A non-null model is the success signal that ends run's loop.
     */
    protected Model mModel;
    protected ResponseError mResponseError;
    protected boolean mApiError;
    protected boolean mSetupError;
    public static final String AUTH_ERROR = "auth_error";
    public static final String ERROR_CODE = "error_code";
    public static final String NETWORK_ERROR = "network_error";

    public BaseV2ApiCall(JSONArray args, CallbackContext callbackContext) {
        mArgs = args;
        mCallbackContext = callbackContext;
    }

    @Override
    public void run() {
        // Registration comes before makeApiCall so that a reply posted during or right after the
        // request reaches this instance's handlers.
        sBus.register(this);
        makeApiCall();

        int count = 0;
        // An auth failure or setup error that sets mApiError before this point skips the wait
        // entirely.
        while (mModel == null && !mApiError) {
            count++;
            if (count == MAX_TRIES) {
                mApiError = true;
            }

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
        }

        // Unregistering before reporting stops later bus events from changing mModel or
        // mResponseError.
        sBus.unregister(this);
        returnCallbackData();
    }

    abstract void makeApiCall();

    abstract void returnCallbackData();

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
     * Returns true with mApiError set and an auth ResponseError stored; callers return early on
     * true, so run skips the wait and reports that error.
     */
    protected boolean returnIfNotAuthenticated() {
        if(!Api.getInstance().isAuthenticated()){
            mResponseError = new ResponseError(new AuthFailureError(), EmptyResponse.class);
            mApiError = true;
            return true;
        }
        return false;
    }

    protected void receiveApiError(ResponseError responseError) {
        mApiError = true;
        mResponseError = responseError;
    }
}
