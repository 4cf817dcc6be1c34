// Stands in for Apache Cordova's Android framework (org.apache.cordova): the served 10.x requires
// androidx, which this support-library app can't host. An android WebView hosting the page:
// its JavaScript reaches the plugins through the "_cordovaNative" bridge,
//     _cordovaNative.exec(service, action, callbackId, argsJson)
// which the PluginManager dispatches to the plugin's execute (exec returns the call's callback
// context, where the results sent back are kept); each result goes back by calling
//     cordova.callbackFromNative(callbackId, isSuccess, status, [message], keepCallback)
// in the page.
package org.apache.cordova;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.List;

public class CordovaWebViewImpl implements CordovaWebView {
    private static final String BRIDGE_NAME = "_cordovaNative";

    private final WebView mEngine;
    private CordovaPreferences mPreferences;
    private PluginManager mPluginManager;

    /** The engine of a Cordova web view is a plain WebView with JavaScript on. */
    public static WebView createEngine(Context context, CordovaPreferences preferences) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        return webView;
    }

    public CordovaWebViewImpl(WebView engine) {
        mEngine = engine;
    }

    @Override
    public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        mPreferences = preferences;
        mPluginManager = new PluginManager(this, cordova, pluginEntries);
        mEngine.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        mPluginManager.init();
    }

    @Override
    public boolean isInitialized() {
        return mPluginManager != null;
    }

    @Override
    public WebView getView() {
        return mEngine;
    }

    @Override
    public void loadUrl(String url) {
        mEngine.loadUrl(url);
    }

    @Override
    public PluginManager getPluginManager() {
        return mPluginManager;
    }

    @Override
    public CordovaPreferences getPreferences() {
        return mPreferences;
    }

    @Override
    public void sendPluginResult(PluginResult result, String callbackId) {
        boolean isSuccess = result.getStatus() == PluginResult.Status.OK
                || result.getStatus() == PluginResult.Status.NO_RESULT;
        final String js = "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + isSuccess
                + "," + result.getStatus().ordinal() + ",[" + result.getEncodedMessage() + "],"
                + result.getKeepCallback() + ");";
        // results may come from any thread; the page is run on the UI thread
        mEngine.post(new Runnable() {
            @Override
            public void run() {
                mEngine.evaluateJavascript(js, null);
            }
        });
    }

    @Override
    public void handleStop() {
        mEngine.onPause();
    }

    @Override
    public void handleDestroy() {
        if (mPluginManager != null) {
            mPluginManager.onDestroy();
        }
        mEngine.removeJavascriptInterface(BRIDGE_NAME);
        mEngine.destroy();
    }

    /** The object the page's JavaScript calls; exec returns the call's callback context. */
    public class Bridge {
        @JavascriptInterface
        public CallbackContext exec(String service, String action, String callbackId, String arguments) {
            return mPluginManager.exec(service, action, callbackId, arguments);
        }
    }
}
