/*
 * Supplies the web layer with the API request headers, plus an X-User-Agent entry, through the
 * get_headers action. When the user is authenticated and the token is due for refresh, the
 * callback is queued, the plugin registers on the API event bus and the login manager starts a
 * refresh. The next authentication-change or response-error event then answers every queued
 * callback and unregisters. In every other case the headers are returned at once. Synchronized
 * methods guard the pending list and the shared current-callback field.
 */
package com.brareno.turtleland.android.plugin;

import com.brareno.android.api.Api;
import com.brareno.android.api.bus.AuthenticationStateChanged;
import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.eventbus.apiparams.GenericApiParams;
import com.brareno.android.api.eventbus.bus.ApiBusProvider;
import com.brareno.android.api.eventbus.endpointmanager.ApiEndPointManager;
import com.brareno.android.api.loginmanager.LoginManager;
import com.brareno.android.api.okhttp.UserAgentInterceptor;
import com.squareup.otto.Subscribe;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class OAuthHeadersPlugin extends CordovaPlugin {
    private static final String GET_HEADERS = "get_headers";

    private ApiEndPointManager mApiEP;
    private CallbackContext mCallbackContext;
    /**
     * Callbacks waiting for a token refresh; getHeaders fills the list and both event handlers
     * drain it.
     */
    private final List<CallbackContext> mPendingCallbacks = new ArrayList<>();
    private GenericApiParams mApiParams;
    private String mUserAgent;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        // Endpoint parameters and the user agent are computed once here and reused for every
        // header request.
        mApiEP = new ApiEndPointManager<>();
        mApiParams = new GenericApiParams.Builder()
                .setApiSportV1()
                .setApiSportV1()
                .build();
        mUserAgent = UserAgentInterceptor.getUserAgent(cordova.getActivity());
    }

    @Override
    public synchronized boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        mCallbackContext = callbackContext;

        if(GET_HEADERS.equals(action)){
            getHeaders();
            return true;
        }
        return false;
    }

    private void getHeaders() {
        Api api = Api.getInstance();
        if(api.isAuthenticated() && api.isTokenTimeToRefresh()){
            // The callback is queued and the plugin registered before the refresh starts, so the
            // resulting event finds it; registration exceptions are ignored.
            mPendingCallbacks.add(mCallbackContext);
            try {
                ApiBusProvider.getInstance().register(this);
            } catch(Exception ignored){}
            LoginManager.getInstance().refreshOAuthToken();
        } else {
            returnHeaders();
        }
    }

    @Subscribe
    public synchronized void receiveAuthenticationStateChange(AuthenticationStateChanged authenticationStateChanged){
        for (CallbackContext callbackContext : mPendingCallbacks) {
            // Each queued callback is made current in turn because returnHeaders answers
            // mCallbackContext.
            mCallbackContext = callbackContext;
            if(authenticationStateChanged.getAuthenticated()){
                returnHeaders();
            } else {
                mCallbackContext.error("Unable to get headers");
            }
        }
        // Clearing and unregistering ends the wait, so later bus events are ignored until the next
        // refresh.
        mPendingCallbacks.clear();
        ApiBusProvider.getInstance().unregister(this);
    }

    private void returnHeaders() {
        // The header map becomes the JSON payload; if adding the user agent fails, this is only
        // logged and the headers are still sent.
        JSONObject headers = new JSONObject(mApiEP.getHeaders(mApiParams));
        if(mUserAgent != null){
            try{
                headers.put("X-User-Agent", mUserAgent);
            } catch(JSONException e){
                e.printStackTrace();
            }
        }
        mCallbackContext.success(headers);
    }

    @Subscribe
    public synchronized void receiveResponseError(ResponseError responseError){
        for (CallbackContext callbackContext : mPendingCallbacks) {
            // A response error fails every waiting callback with the same message.
            callbackContext.error("Unable to get headers");
        }
        mPendingCallbacks.clear();
        ApiBusProvider.getInstance().unregister(this);
    }
}
