/*
 * Bridges web-layer actions to Android screen launches. execute matches the action name and posts
 * the work to the UI thread, where launchActivity builds an explicit Intent from a JSON
 * description and launchVideoPickerActivity asks for video content. Results from launches made for
 * a result come back through onActivityResult, which routes them by request code. Every path
 * answers the single mCallbackContext field, so a reply goes to whichever execute call ran most
 * recently.
 */
package com.brareno.turtleland.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brareno.android.views.feedback.FeedbackDisplay;
import com.brareno.turtleland.android.R;

import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentsPlugin is the Cordova plugin interface to abstract the ability to launch particular
 * Android intents and Activities from within the web layer and return their results.
 */
public class IntentsPlugin extends CordovaPlugin {
    // Hooks coming from the web layer
    public static final String CLASS_NAME = "class_name";
    /**
     * Key of a JSON object whose entries are copied into the launched Intent as extras.
     */
    public static final String EXTRAS = "extras";
    /**
     * String extra that the launched activity puts in its result Intent; it becomes the success or
     * error payload.
     */
    public static final String RESULT_KEY = "result";

    /**
     * Extras read from a successful result Intent to show user feedback.
     */
    public static final String WARNING_MSG_KEY = "warning_msg";
    public static final String SUCCESS_MSG_KEY = "success_msg";

    // Custom callback hooks coming from the web layer
    public static final String LAUNCH_ACTIVITY_FOR_RESULT = "launch_activity_for_result";
    public static final String LAUNCH_ACTIVITY = "launch_activity";
    public static final String LAUNCH_VIDEO_PICKER_ACTIVITY = "video_picker";

    /**
     * Request codes that tell onActivityResult which launch a result belongs to.
     */
    private static final int REQUEST_CODE = 100;
    private static final int SELECT_VIDEO = 69;

    /**
     * Callback of the latest execute call, shared by every action and by onActivityResult.
     */
    private CallbackContext mCallbackContext;

    @Override
    public boolean execute(String action, final JSONArray args, CallbackContext callbackContext) {
        // Stored before dispatch because the launch runs later on the UI thread and results arrive
        // even later.
        mCallbackContext = callbackContext;

        if(LAUNCH_ACTIVITY.equals(action)){

            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    launchActivity(args, false);
                }
            });

            // True tells Cordova the action is handled; the callback is answered later from the UI
            // thread or from onActivityResult.
            return true;

        } else if (LAUNCH_ACTIVITY_FOR_RESULT.equals(action)) {

            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    launchActivity(args, true);
                }
            });

            return true;
        }else if(LAUNCH_VIDEO_PICKER_ACTIVITY.equals(action)){
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    launchVideoPickerActivity();
                }
            });
            return true;
        }

        // Unknown actions return false and leave the callback unanswered here.
        return false;
    }

    /**
     * args[0] must be an object with a fully qualified class_name, plus an optional slide_up
     * boolean and an optional extras object.
     */
    private void launchActivity(final JSONArray args, boolean forResult) {
        try {
            JSONObject json = args.getJSONObject(0);
            Activity context = cordova.getActivity();

            // An unknown class name makes Class.forName throw, which the generic catch reports as
            // "exception: " followed by the message.
            Intent intent = new Intent(context, Class.forName(json.getString(CLASS_NAME)));
            boolean slideUp = false;

            if (json.has("slide_up")){
                slideUp = json.getBoolean("slide_up");
                intent.putExtra("slide_up", slideUp);
            }

            if (json.has(EXTRAS)) {
                JSONObject extras = json.getJSONObject(EXTRAS);
                Iterator<String> itr = extras.keys();
                while (itr.hasNext()) {
                    String key = itr.next();
                    // Keys prefixed with '#' carry integer values
                    if (key.startsWith("#")){
                        String integerKey = key.replace("#", "");
                        intent.putExtra(integerKey, (Integer) extras.get(key));
                    } else {
                        intent.putExtra(key, (String) extras.get(key));
                    }
                }
            }

            // Launching through cordova delivers the result to this plugin's onActivityResult
            // under REQUEST_CODE; a plain launch returns nothing.
            if (forResult) {
                cordova.startActivityForResult(this, intent, REQUEST_CODE);
            } else {
                context.startActivity(intent);
            }

            // With slide_up the new screen enters from the bottom and the current one has no exit
            // animation; otherwise both slide horizontally.
            if(slideUp) {
                context.overridePendingTransition(R.anim.slide_in_bottom, 0);
            } else {
                context.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }

        } catch (JSONException e) {
            // JSON problems report the ordinal of the JSON_EXCEPTION status as the error payload.
            mCallbackContext.error(PluginResult.Status.JSON_EXCEPTION.ordinal());
        } catch (Exception e) {
            mCallbackContext.error("exception: " + e.getMessage());
        }
        // A plain launch is answered here at once, while a launch for a result waits for
        // onActivityResult.
        if (!forResult) {
            mCallbackContext.success();
        }
    }

    private void launchVideoPickerActivity(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        cordova.startActivityForResult(this, intent, SELECT_VIDEO);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        switch(requestCode){
            case REQUEST_CODE: {
                String data = "";
                if (resultCode == Activity.RESULT_OK) {

                    data = intent == null ? "" : intent.getStringExtra(RESULT_KEY);
                    mCallbackContext.success(data);

                    if (intent != null) {
                        String msg = intent.getStringExtra(SUCCESS_MSG_KEY);
                        // A message is shown only when it is non-empty, and the confirm and info
                        // messages can both appear after one result.
                        if (!TextUtils.isEmpty(msg)) {
                            FeedbackDisplay.getInstance(cordova.getActivity()).showConfirm(msg, cordova.getActivity());
                        }
                        msg = intent.getStringExtra(WARNING_MSG_KEY);
                        if (!TextUtils.isEmpty(msg)) {
                            FeedbackDisplay.getInstance(cordova.getActivity()).showInfo(msg, cordova.getActivity());
                        }
                    }
                } else {
                    // Any other result code, including a cancel, goes to error with the result
                    // extra, or "" when no Intent came back.
                    data = intent == null ? "" : intent.getStringExtra(RESULT_KEY);
                    mCallbackContext.error(data);
                }
                break;
            }
            case SELECT_VIDEO:
                if (resultCode == Activity.RESULT_OK) {
                    // The chosen video's content URI is returned as a string.
                    Uri videoLocation = intent.getData();
                    mCallbackContext.success(videoLocation.toString());
                } else {
                    // Cancelling the picker reports an error with an empty message.
                    mCallbackContext.error("");
                }
                break;
            default: break;
        }
    }
}
