/*
 * Maps each web-layer action name to a task object and runs it on Cordova's thread pool, so the
 * work leaves the calling thread. Each task is built from the raw args and the callback. Any
 * action not listed falls to the final else and returns false.
 */
package com.brareno.turtleland.android.plugin;

import com.brareno.turtleland.android.plugin.v2api.AlertPreferences;
import com.brareno.turtleland.android.plugin.v2api.CancelRecurringEvent;
import com.brareno.turtleland.android.plugin.v2api.MyInvitations;
import com.brareno.turtleland.android.plugin.v2api.RosterInvite;
import com.brareno.turtleland.android.plugin.v2api.RosterPlayersContacts;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class V2Api extends CordovaPlugin {
    private static final String MY_INVITATIONS_FOR_EVENT = "MyInvitationsForEvent";
    private static final String CANCEL_ROSTER_INVITE = "CancelRosterInvite";
    private static final String RESEND_ROSTER_INVITE = "ResendRosterInvite";
    private static final String SEND_ROSTER_INVITE = "SendRosterInvite";
    private static final String CANCEL_RECURRING_EVENT = "CancelRecurringEvent";
    private static final String ALERT_PREFERENCES = "AlertPreferences";
    private static final String ROSTER_PLAYERS_CONTACTS = "RosterPlayersContacts";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // RosterInvite modes: -1 cancel, 2 resend, 1 send
        if(MY_INVITATIONS_FOR_EVENT.equals(action)){
            cordova.getThreadPool().execute(new MyInvitations(args, callbackContext));
        } else if(CANCEL_ROSTER_INVITE.equals(action)){
            // The cancel, resend and send invite actions share RosterInvite and differ only in the
            // mode number, e.g. CancelRosterInvite passes -1.
            cordova.getThreadPool().execute(new RosterInvite(args, -1, callbackContext));
        } else if(RESEND_ROSTER_INVITE.equals(action)){
            cordova.getThreadPool().execute(new RosterInvite(args, 2, callbackContext));
        } else if(SEND_ROSTER_INVITE.equals(action)){
            cordova.getThreadPool().execute(new RosterInvite(args, 1, callbackContext));
        } else if(CANCEL_RECURRING_EVENT.equals(action)){
            cordova.getThreadPool().execute(new CancelRecurringEvent(args, callbackContext));
        } else if(ALERT_PREFERENCES.equals(action)){
            cordova.getThreadPool().execute(new AlertPreferences(args, callbackContext));
        }else if(ROSTER_PLAYERS_CONTACTS.equals(action)){
            cordova.getThreadPool().execute(new RosterPlayersContacts(args, callbackContext));
        } else {
            return false;
        }
        // True means the action was scheduled; the callback is handed to the task rather than
        // answered here.
        return true;
    }
}
