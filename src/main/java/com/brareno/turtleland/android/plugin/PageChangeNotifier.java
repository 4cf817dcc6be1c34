package com.brareno.turtleland.android.plugin;

import com.brareno.android.utils.logging.SNLog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PageChangeNotifier is a Cordova plugin which interfaces with the webview.
 * When a page is loaded in the web context, the method notifyPageChanged
 * will be called from within the web layer with the page that was loaded.
 * The plugin will then notify its containing activity that the page has
 * changed. The containing activity must implement the interface
 * OnPageChangedListener.
 */
public class PageChangeNotifier extends CordovaPlugin {
    /**
     * The hosting Activity must implement this, or every PAGE_CHANGED call fails with "Unable to
     * notify listener".
     */
    public interface OnPageChangedListener{
        void onPageChanged(String pageName);
    }

    // Custom callback hooks coming from the web layer
    private static final String PAGE_CHANGED = "PAGE_CHANGED";

    // Hooks coming from the web layer
    private static final String FIELD_PAGE_NAME = "page_name";

    private CallbackContext mCallbackContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        mCallbackContext = callbackContext;

        if(PAGE_CHANGED.equals(action)){
            notifyPageChanged(args);
            return true;
        }
        return false;
    }

    /**
     * args[0] must be an object with a "page_name" field. The listener runs on the UI thread, so
     * success or error is sent after execute has already returned true.
     */
    private void notifyPageChanged(final JSONArray args){
        if(cordova.getActivity() instanceof OnPageChangedListener){

            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = args.getJSONObject(0);
                        ((OnPageChangedListener)cordova.getActivity()).onPageChanged(json.getString(FIELD_PAGE_NAME));
                        mCallbackContext.success();
                    } catch (JSONException e) {
                        // Reached when args[0] is missing or not an object, or when it has no
                        // page_name.
                        SNLog.e(this, "Exception parsing dialog json: ", e);
                        mCallbackContext.error("Exception parsing dialog json");
                    }
                }
            });

        } else {
            mCallbackContext.error("Unable to notify listener");
        }
    }
}
