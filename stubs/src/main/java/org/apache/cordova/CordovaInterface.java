// Stands in for Apache Cordova's Android framework (org.apache.cordova): the served 10.x requires
// androidx, which this support-library app can't host. What the host of the web view (here
// TurtlelandFragment) gives its plugins: the activity, activity results, permissions and a thread pool.
package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {

    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    void setActivityResultCallback(CordovaPlugin plugin);

    Activity getActivity();

    default Context getContext() {
        return getActivity();
    }

    Object onMessage(String id, Object data);

    ExecutorService getThreadPool();

    void requestPermission(CordovaPlugin plugin, int requestCode, String permission);

    void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions);

    boolean hasPermission(String permission);
}
