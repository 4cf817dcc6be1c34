// Stands in for Apache Cordova's Android framework (org.apache.cordova): the served 10.x requires
// androidx, which this support-library app can't host. A result a plugin sends back to a
// JavaScript callback: its status, its message and whether the callback stays open for more results.
package org.apache.cordova;

import org.json.JSONObject;

public class PluginResult {

    // the ordinals are the status codes the page's JavaScript receives
    public enum Status {
        NO_RESULT,
        OK,
        CLASS_NOT_FOUND_EXCEPTION,
        ILLEGAL_ACCESS_EXCEPTION,
        INSTANTIATION_EXCEPTION,
        MALFORMED_URL_EXCEPTION,
        IO_EXCEPTION,
        INVALID_ACTION,
        JSON_EXCEPTION,
        ERROR
    }

    private final Status mStatus;
    private final Object mMessage;
    private boolean mKeepCallback;

    public PluginResult(Status status) {
        this(status, (Object) null);
    }

    public PluginResult(Status status, String message) {
        this(status, (Object) message);
    }

    public PluginResult(Status status, JSONObject message) {
        this(status, (Object) message);
    }

    public PluginResult(Status status, int message) {
        this(status, (Object) message);
    }

    private PluginResult(Status status, Object message) {
        mStatus = status;
        mMessage = message;
    }

    public Status getStatus() {
        return mStatus;
    }

    /** The value sent: a String, a JSONObject, an Integer, or null. */
    public Object getMessage() {
        return mMessage;
    }

    /** The message as a JavaScript literal. */
    public String getEncodedMessage() {
        if (mMessage instanceof String) {
            return JSONObject.quote((String) mMessage);
        }
        return String.valueOf(mMessage);
    }

    public void setKeepCallback(boolean keepCallback) {
        mKeepCallback = keepCallback;
    }

    public boolean getKeepCallback() {
        return mKeepCallback;
    }
}
