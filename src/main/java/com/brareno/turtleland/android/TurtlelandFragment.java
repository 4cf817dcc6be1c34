/*
 * Hosts a Cordova web view inside a support Fragment and acts as its CordovaInterface.
 * onCreateView reads the Cordova config, builds and initialises the web view, adds it to the root
 * layout and loads the launch URL. Plugin permission and activity requests are sent through the
 * fragment, and their results are routed back to the last plugin that asked. A blocking progress
 * dialog can be requested before the fragment is attached: it is postponed until onAttach. It is
 * dismissed after ten seconds once started, or at once on stop.
 */
package com.brareno.turtleland.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.json.JSONException;

public class TurtlelandFragment extends Fragment implements CordovaInterface {
    public static final int PERMISSIONS_REQUEST_CAMERA = 73;
    private View mRootView;
    private CordovaWebView mCordovaWebView;
    /**
     * Handed to plugins through getThreadPool so they can run background work. A cached pool
     * creates threads as needed and reuses idle ones.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    protected CordovaPreferences mCordovaPreferences;
    protected ArrayList<PluginEntry> mPluginEntries;

    protected String mLaunchUrl;
    /**
     * A single slot for each kind of result: a newer request replaces the older plugin, so only
     * the most recent one is called back. Neither slot is cleared after a result is delivered.
     */
    protected CordovaPlugin activityResultCallback = null;
    protected CordovaPlugin permissionResultCallback = null;

    private boolean mShowProgressDialog;
    private AlertDialog mProgressDialog;
    private Handler mProgressDialogHandler;
    private Runnable mProgressDialogRunnable;

    public TurtlelandFragment() {
        // The fragment is not retained, so it is destroyed and rebuilt with its activity,
        // including a new web view.
        setRetainInstance(false);
    }

    public void hideProgressDialog() {
        // Dismisses only the most recently built dialog, because each showProgressDialog call
        // replaces mProgressDialog.
        if (mProgressDialog!=null) {
            mProgressDialog.dismiss();
        }
    }

    public void showProgressDialog() {
        FragmentActivity activity = getActivity();

        if (activity!=null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();

            View view = inflater.inflate(R.layout.progress_dialog, null);
            ((TextView)view.findViewById(R.id.tv_message)).setText(R.string.loading);

            builder.setCancelable(false);
            builder.setView(view);

            mProgressDialog = builder.show();
        } else {
            // With no activity there is nothing to build the dialog with, so the request is
            // recorded and replayed in onAttach.
            mShowProgressDialog = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDialogHandler = new Handler();
        // Shared by the delayed auto-dismiss posted in onStart and the direct call in onStop. It
        // dismisses only a dialog that is still showing.
        mProgressDialogRunnable = new Runnable() {
            @Override
            public void run() {
                if(mProgressDialog != null && mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
            }
        };
    }

    /**
     * Reads the Cordova configuration: preferences, launch url and plugins
     */
    protected void loadConfig () {
        ConfigXmlParser parser = new ConfigXmlParser();
        // Needs an attached activity: both the parser and the intent extras come from
        // getActivity().
        parser.parse(getActivity());
        mCordovaPreferences = parser.getPreferences();
        // Extras from the launching intent are given to the preferences as a bundle alongside the
        // config.xml values.
        mCordovaPreferences.setPreferencesBundle(getActivity().getIntent().getExtras());
        mLaunchUrl = parser.getLaunchUrl();
        mPluginEntries = parser.getPluginEntries();
    }

    @Override
    @SuppressWarnings("deprecation")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Construct a new inflater via CordovaContext, so that plugins can access Application and Activity contexts.
        LayoutInflater localInflater = inflater.cloneInContext(new CordovaContext(getActivity(), this));
        // The root of fragment_turtleland must be a FrameLayout, because the web view is added to
        // it by cast further down.
        mRootView = localInflater.inflate(R.layout.fragment_turtleland, container, false);

        loadConfig();

        // The engine is built from the preferences loaded just above, so loadConfig has to run
        // first.
        mCordovaWebView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(getActivity(), mCordovaPreferences));
        mCordovaWebView.getView().setId(100);

        FrameLayout.LayoutParams wvlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Fills the whole FrameLayout root.
        mCordovaWebView.getView().setLayoutParams(wvlp);

        if (! mCordovaWebView.isInitialized())
            mCordovaWebView.init(this, mPluginEntries, mCordovaPreferences);

        ((FrameLayout)mRootView).addView(mCordovaWebView.getView());
        // Loads mLaunchUrl from the config. Nothing loads if the config gave no launch URL.
        loadUrl();

        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // If the progress dialog is still up ten seconds after the fragment starts, the runnable
        // dismisses it.
        mProgressDialogHandler.postDelayed(mProgressDialogRunnable, 10 * 1000);
    }

    @Override
    public void onStop() {
        super.onStop();

        mProgressDialogHandler.removeCallbacks(mProgressDialogRunnable);
        // Cancels the pending timer and then dismisses any showing dialog at once, so no dialog
        // outlives the visible fragment.
        mProgressDialogRunnable.run();
    }

    @Override
    public Object onMessage(String id, Object data) {
        // Every message is ignored, and the CordovaContext wrapper passes messages here as well.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Requires onCreateView to have created the web view. Once the fields are nulled, loadUrl
        // does nothing.
        mCordovaWebView.handleStop();
        mCordovaWebView.handleDestroy();

        mCordovaWebView = null;
        mRootView = null;
        mProgressDialog = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Replays a showProgressDialog call made while no activity was attached. Clearing the flag
        // afterwards stops the dialog from being shown again on a later attach.
        if (mShowProgressDialog) {
            showProgressDialog();
            mShowProgressDialog = false;
        }
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @TargetApi(23)
    @Override
    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
        String[] permissions = { permission };
        this.permissionResultCallback = plugin;
        // Goes through Fragment.requestPermissions, so the result comes back to this fragment's
        // onRequestPermissionsResult and from there to the stored plugin.
        super.requestPermissions(permissions, requestCode);
    }

    @TargetApi(23)
    @Override
    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
        this.permissionResultCallback = plugin;
        super.requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CordovaPlugin callback = permissionResultCallback;
        if (callback != null) {
            try {
                // The plugin receives every result, whatever the request code, because a single
                // plugin slot is kept.
                callback.onRequestPermissionResult(requestCode, permissions, grantResults);
            } catch (JSONException e) {
                // A plugin failing while it handles the result is logged. The exception does not
                // propagate.
                Log.e("TurtlelandFragment", "Permission result could not be delivered", e);
            }
        }
    }

    public boolean hasPermission(String permission) {
        boolean result = true;
        // Below API 23, permissions are granted at install time, so the result stays true.
        if (Build.VERSION.SDK_INT >= 23) {
            final int result2 = getActivity().checkSelfPermission(permission);
            result = (result2 == PackageManager.PERMISSION_GRANTED);
        }
        return result;


    }

    /**
     * Sets the instance of the CordovaPlugin that handles the onActivityResult
     *
     * @param plugin       The plugin
     */
    public void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultCallback = plugin;
    }

    /**
     * Dispatch startActivityForResult for the Interface.
     *
     * @param intent            The intent to start activity for a result
     * @param requestCode       The request code for the result
     */
    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        this.activityResultCallback = command;
        //Start activity for result from within the fragment, so that onActivityResult is called within the fragment.
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        CordovaPlugin callback = activityResultCallback;
        if (callback != null) {
            // Delivered for any request code, to whichever plugin last called
            // startActivityForResult or setActivityResultCallback.
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Loads the launch url to the webview and displays it.
     */
    public void loadUrl() {
        loadUrl(mLaunchUrl);
    }

    /**
     * Loads the specified url to the webview and displays it.
     *
     * @param url to load into webview
     */
    public void loadUrl(String url) {
        // Does nothing before onCreateView has run or after onDestroy, when the web view is null.
        if (url!= null && mCordovaWebView != null) {
            mCordovaWebView.loadUrl(url);
        }
    }

    /**
     * Runs a Javascript function in the Cordova Webview
     *
     * @param methodName that needs to be executed
     */
    public void runJavascriptMethod(String methodName) {
        String jsCommand = "javascript:" + methodName;
        // A semicolon is added only when it is missing. For example, "init()" becomes
        // "javascript:init();" and "init();" is passed through as "javascript:init();".
        jsCommand = (jsCommand.endsWith(";")) ?  jsCommand : jsCommand + ";";

        this.loadUrl(jsCommand);
    }

    /**
     * A Context over the activity that also implements CordovaInterface. Views inflated through it
     * can therefore reach the fragment's Cordova services, and each override passes the call
     * straight through to the wrapped interface.
     */
    private class CordovaContext extends ContextWrapper implements CordovaInterface {
        CordovaInterface mCordova;

        public CordovaContext (Context base, CordovaInterface cordova) {
            super(base);
            mCordova = cordova;
        }

        @Override
        public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
            mCordova.startActivityForResult(command, intent, requestCode);
        }

        @Override
        public void setActivityResultCallback(CordovaPlugin plugin) {
            mCordova.setActivityResultCallback(plugin);
        }

        @Override
        public Activity getActivity() {
            return mCordova.getActivity();
        }

        @Override
        public Object onMessage(String id, Object data) {
            return mCordova.onMessage(id, data);
        }

        @Override
        public ExecutorService getThreadPool() {
            return mCordova.getThreadPool();
        }

        @Override
        public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
            mCordova.requestPermission(plugin, requestCode, permission);
        }

        @Override
        public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
            mCordova.requestPermissions(plugin, requestCode, permissions);
        }

        @Override
        public boolean hasPermission(String permission) {
            return mCordova.hasPermission(permission);
        }
    }
}
