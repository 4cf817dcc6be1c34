/*
 * Bridges a Cordova web app to native startup state. execute dispatches on the action string: it
 * hands back the launch JSON, checks camera and storage permissions, or marks the app ready on the
 * main thread. The plugin registers on the shared event bus in initialize and unregisters in
 * onDestroy. That registration is how a pending permission request gets answered: the requesting
 * callback waits in mCallbackContext until an AppPermission event reaches receiveAppPermission.
 */
package com.brareno.turtleland.android.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.brareno.android.utils.BusProvider;
import com.brareno.android.utils.logging.SNLog;
import com.brareno.turtleland.android.TurtlelandLaunchManager;
import com.squareup.otto.Subscribe;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigCordovaPlugin extends CordovaPlugin {

  private static final String TAG = AppConfigCordovaPlugin.class.getSimpleName();

  private static final String ACTION_GET_STARTUP_SETTINGS = "getStartupSettings";
  private static final String ACTION_DETERMINE_TEAM_PERMISSIONS = "determineTeamPermissions";
  private static final String ACTION_GET_CAMERA_PERMISSION = "getCameraPermission";
  private static final String ACTION_READY = "ready";
  /**
   * Holds the callback of the last camera permission request so a later bus event can answer it;
   * cleared in onDestroy.
   */
  private CallbackContext mCallbackContext;

  @Override
  public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    super.initialize(cordova, webView);
    // Registration is what lets receiveAppPermission get AppPermission events; it is undone in
    // onDestroy.
    BusProvider.getInstance().register(this);
  }

  @Override
  public boolean execute(final String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
    Log.i(TAG, "app config plugin called with action " + action);

    // A final copy is needed so the anonymous Runnable below can capture the callback.
    final CallbackContext callback = callbackContext;
    Activity activity = cordova.getActivity();

    if (ACTION_GET_STARTUP_SETTINGS.equals(action)) {
      // send the launch JSON (teams information/app settings) from the
      // launch manager back to the JS app.
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          JSONObject launchJson = TurtlelandLaunchManager.getInstance().getLaunchJson();
          // Both keys must be present for success; a missing launch JSON and an incomplete one
          // each send an error to JS.
          if (launchJson == null) {
            SNLog.v(TAG, "No startup data");
            callback.error("Unable to load startup json");
          } else if (launchJson.has("v1team") && launchJson.has("build_settings")) {
            callback.success(launchJson);
            SNLog.d(TAG, "Received startup args from TL launch manager: " + launchJson.toString());
            // The progress dialog is hidden only after valid startup data has been delivered.
            TurtlelandLaunchManager.getInstance().getTurtlelandFragment().hideProgressDialog();
          } else {
            SNLog.d(TAG, "Missing v1team, or build_settings");
            callback.error("Missing v1team, or build_settings");
          }
        }
      });
    } else if (ACTION_DETERMINE_TEAM_PERMISSIONS.equals(action)) {
      // accepted, nothing to do
    } else if (ACTION_GET_CAMERA_PERMISSION.equals(action)) {
      // Success needs both CAMERA and READ_EXTERNAL_STORAGE granted; if either is missing, both
      // are requested together.
      if (ContextCompat.checkSelfPermission(cordova.getActivity().getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
          && ContextCompat.checkSelfPermission(cordova.getActivity().getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        callback.success();
        SNLog.v(TAG, "We have permission to use camera");
      } else {
        SNLog.w(TAG, "We do not have camera or ext storage permission");
        // The request result is not handled in this class's callbacks; the stored callback waits
        // until an AppPermission event reaches receiveAppPermission.
        mCallbackContext = callback;
        ActivityCompat.requestPermissions(activity, new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
        }, 73);
      }
    } else if (ACTION_READY.equals(action)) {
      // mark Turtleland as ready on the main thread
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          TurtlelandLaunchManager.getInstance().setTurtlelandReady();
        }
      });
      // Success is sent right away, so JS may continue before setTurtlelandReady has run on the
      // main looper.
      callbackContext.success();
    } else {

      // Returning false for an unknown action lets Cordova report it as an invalid action.
      return false;
    }

    // The determineTeamPermissions branch also ends here, returning true without calling its
    // callback.
    return true;
  }

  @Subscribe
  public void receiveAppPermission(AppPermission permissionResponse) {
    SNLog.w(TAG, "Received app permsision from Bus");

    if (mCallbackContext != null) {
      // Only mSetting is checked and mPermission is ignored: a granted value answers the stored
      // callback with success, and any other value answers it with an error.
      if (permissionResponse.mSetting == PackageManager.PERMISSION_GRANTED) {
        mCallbackContext.success();
      } else if(mCallbackContext != null) {
        mCallbackContext.error("Permission denied");
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregistering stops the bus from delivering permission events to a destroyed plugin.
    BusProvider.getInstance().unregister(this);
    mCallbackContext = null;
  }


}
