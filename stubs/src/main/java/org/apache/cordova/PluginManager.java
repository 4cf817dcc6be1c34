// Stands in for Apache Cordova's Android framework (org.apache.cordova): the served 10.x requires
// androidx, which this support-library app can't host. The plugins of a web view, one per
// <feature> of res/xml/config.xml: each is created by reflection when the web view starts (onload) or at
// its first call, and exec hands a call from JavaScript to the plugin's execute.
package org.apache.cordova;

import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

public class PluginManager {
    private static final String TAG = "PluginManager";

    private final CordovaWebView mWebView;
    private final CordovaInterface mCordova;
    private final LinkedHashMap<String, PluginEntry> mEntries = new LinkedHashMap<>();
    private final LinkedHashMap<String, CordovaPlugin> mPlugins = new LinkedHashMap<>();

    public PluginManager(CordovaWebView webView, CordovaInterface cordova, Collection<PluginEntry> pluginEntries) {
        mWebView = webView;
        mCordova = cordova;
        for (PluginEntry entry : pluginEntries) {
            mEntries.put(entry.service, entry);
        }
    }

    /** Starts the plugins marked onload. */
    public void init() {
        for (PluginEntry entry : mEntries.values()) {
            if (entry.onload) {
                getPlugin(entry.service);
            }
        }
    }

    /** The plugin of a service, created and initialized at the first request; null if there is none. */
    public synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = mPlugins.get(service);
        if (plugin == null) {
            PluginEntry entry = mEntries.get(service);
            if (entry == null) {
                return null;
            }
            try {
                plugin = (CordovaPlugin) Class.forName(entry.pluginClass).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "Cannot create plugin " + entry.pluginClass, e);
                return null;
            }
            mPlugins.put(service, plugin);
            plugin.privateInitialize(mCordova, mWebView, mWebView.getPreferences());
        }
        return plugin;
    }

    /**
     * A call from JavaScript: runs the action of the service's plugin with the arguments (a JSON array's
     * text). The returned callback context holds what the plugin sends back.
     */
    public CallbackContext exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, mWebView);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            Log.w(TAG, "exec() call to unknown plugin: " + service);
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return callbackContext;
        }
        try {
            if (!plugin.execute(action, rawArgs, callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage()));
        }
        return callbackContext;
    }

    public void onDestroy() {
        for (CordovaPlugin plugin : new ArrayList<>(mPlugins.values())) {
            plugin.onDestroy();
        }
    }
}
