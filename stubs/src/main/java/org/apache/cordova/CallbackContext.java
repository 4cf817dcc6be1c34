// Stands in for Apache Cordova's Android framework (org.apache.cordova): the served 10.x requires
// androidx, which this support-library app can't host. The JavaScript callback of one plugin call:
// each result goes to the web view, and the results sent are kept so the host can read what went back.
// After a result without keepCallback the callback is finished and later results are dropped.
package org.apache.cordova;

import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CallbackContext {
    private static final String TAG = "CallbackContext";

    private final String mCallbackId;
    private final CordovaWebView mWebView;
    private final List<PluginResult> mResults = new ArrayList<>();
    private boolean mFinished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        mCallbackId = callbackId;
        mWebView = webView;
    }

    public String getCallbackId() {
        return mCallbackId;
    }

    public synchronized boolean isFinished() {
        return mFinished;
    }

    /** The results sent so far, oldest first. */
    public synchronized List<PluginResult> getResults() {
        return new ArrayList<>(mResults);
    }

    public void sendPluginResult(PluginResult pluginResult) {
        synchronized (this) {
            if (mFinished) {
                Log.w(TAG, "Callback " + mCallbackId + " already finished, dropping " + pluginResult.getEncodedMessage());
                return;
            }
            mFinished = !pluginResult.getKeepCallback();
            mResults.add(pluginResult);
        }
        if (mWebView != null) {
            mWebView.sendPluginResult(pluginResult, mCallbackId);
        }
    }

    public void success() {
        sendPluginResult(new PluginResult(PluginResult.Status.OK));
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void error(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void error(int message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
