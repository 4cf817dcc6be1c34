/*
 * Sends a text request through Volley's StringRequest while adding its own header map, an optional
 * JSON body and verbose logging. init sets a 30-second socket timeout with no retries and records
 * the method and URL for log lines. Volley reads getHeaders, getBody and getBodyContentType while
 * performing the request, so setHeaders, addHeader and setBody only take effect if they are called
 * before that. Responses are logged after delivery, and server error bodies are logged before the
 * error listener is notified.
 */
package com.brareno.android.api.baserequest;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brareno.android.utils.logging.LogLevel;
import com.brareno.android.utils.logging.SNLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Our basic plank for non-json, text based, requests using Volley.
 */
public class PlainStringRequest extends StringRequest {
    private static final String TAG = PlainStringRequest.class.getSimpleName();

    private String mUrl;
    private int mMethod;
    /**
     * Initialized here so addHeader works without setHeaders; setHeaders replaces the whole map
     * and drops anything added earlier.
     */
    private HashMap<String, String> mHeaders = new HashMap<String, String>();
    private JSONObject mBody;

    public PlainStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        init(method, url);
    }

    public PlainStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // StringRequest's URL-only constructor issues a GET, so GET is recorded here to keep the
        // logged method accurate.
        super(url, listener, errorListener);
        init(Method.GET, url);
    }

    private void init(int method, String url) {
        mMethod = method;
        mUrl = url;
        // A retry count of 0 means a timed-out request fails at once instead of being sent again.
        setRetryPolicy(new DefaultRetryPolicy(GsonRequest.SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected void deliverResponse(String response) {
        super.deliverResponse(response);
        // Logged only after super has passed the response to the listener.
        SNLog.i(this, "Received JSON response: "+response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        SNLog.v(TAG, "URL: " + mUrl);
        SNLog.v(TAG, "Method: " + getMethodString());
        //Only the header names are logged, the values may carry credentials
        SNLog.v(TAG, "Headers: " + mHeaders.keySet());
        return mHeaders;
    }

    public void setHeaders(HashMap<String, String> headers) {
        mHeaders = headers;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        SNLog.v(TAG, "body: " + mBody);
        // With no JSON body this falls back to StringRequest's own body built from getParams;
        // otherwise it sends the bytes of the JSON text.
        return mBody == null ? super.getBody() : mBody.toString().getBytes();
    }

    public void setBody(JSONObject body){
        mBody = body;
    }

    @Override
    public String getBodyContentType() {
        // Kept in step with getBody: with Volley's default params encoding the JSON case yields
        // "application/json; charset=UTF-8".
        return mBody == null ? super.getBodyContentType() : "application/json; charset=" + getParamsEncoding();
    }

    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    private String getMethodString() {
        String methodName;
        switch(mMethod) {
            case Method.GET:
                methodName = "GET";
                break;
            case Method.POST:
                methodName = "POST";
                break;
            case Method.PUT:
                methodName = "PUT";
                break;
            case Method.DELETE:
                methodName = "DELETE";
                break;
            default:
                // Any method value not listed above, such as PATCH, is logged as Unknown.
                methodName = "Unknown";
        }
        return methodName;
    }

    @Override
    public void deliverError(VolleyError error) {
        // The error payload is turned into a string only when verbose output would actually be
        // written.
        if(SNLog.wouldLogLocal(LogLevel.VERBOSE))
            printServerErrorPayload(error);
        super.deliverError(error);
    }

    /**
     * Reads the body of a server error and logs it to the console
     */
    private void printServerErrorPayload(VolleyError error){
        SNLog.v(TAG, "Error " + error.toString());
        //Try to display the actual server response
        if (error.networkResponse != null && error.networkResponse.data != null) {
            // Decodes with the platform default charset and ignores any charset named in the
            // response headers.
            String jsonString = new String(error.networkResponse.data);
            SNLog.v(TAG, jsonString);
        }
    }


}
