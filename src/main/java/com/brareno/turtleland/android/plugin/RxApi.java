/*
 * Exposes the RosterPlayers action to the web layer by running a RosterPlayers task, built from
 * the args and callback, on Cordova's thread pool; any other action returns false.
 */
package com.brareno.turtleland.android.plugin;

import com.brareno.turtleland.android.plugin.rxapi.RosterPlayers;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class RxApi extends CordovaPlugin {

    private static final String ROSTER_PLAYERS = "RosterPlayers";

    @Override
    public boolean execute(String action, final JSONArray args, CallbackContext callbackContext) throws JSONException {

        if (ROSTER_PLAYERS.equals(action)) {
            cordova.getThreadPool().execute(new RosterPlayers(args, callbackContext));
            return true;
        }

        return false;
    }
}
