// Stands in for Apache Cordova's Android framework (org.apache.cordova): the served 10.x requires
// androidx, which this support-library app can't host. The web view a Cordova page runs in,
// with the plugins its JavaScript calls.
package org.apache.cordova;

import android.webkit.WebView;

import java.util.List;

public interface CordovaWebView {

    void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences);

    boolean isInitialized();

    WebView getView();

    void loadUrl(String url);

    PluginManager getPluginManager();

    CordovaPreferences getPreferences();

    /** Delivers a plugin result to the JavaScript callback callbackId. */
    void sendPluginResult(PluginResult result, String callbackId);

    void handleStop();

    void handleDestroy();
}
