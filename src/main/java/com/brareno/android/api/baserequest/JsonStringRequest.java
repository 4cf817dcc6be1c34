package com.brareno.android.api.baserequest;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.brareno.android.api.Api;
import com.brareno.android.api.bus.ResponseError;
import com.brareno.android.api.eventbus.bus.ApiBusProvider;
import com.brareno.android.utils.logging.LogLevel;
import com.brareno.android.utils.logging.SNLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Our basic plank for JSON requests using Volley.
 */
public class JsonStringRequest extends JsonRequest<String> {

    /**
     * Timeout for a single attempt. With zero retries, a request fails after one 30 000 ms wait.
     */
    public static final int SOCKET_TIMEOUT_MS = 30 * 1000;  // 30 seconds

    private String mUrl = null;
    private Gson mGson;
    private HashMap<String, String> mHeaders;

    private Priority mPriority = Priority.NORMAL;

    /**
     * The default listener posts the raw body string on the bus. Every default error from this
     * class is tagged String.class, so subscribers cannot tell these requests apart by type.
     */
    public JsonStringRequest(int method, String url) {
        super(method, url, null,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        ApiBusProvider.getInstance().post(response);
                    }
                },
                getDefaultErrorListener());

        init(url);
    }

    public JsonStringRequest(int method, String url, Response.Listener<String> listener) {
        super(method, url, null, listener, getDefaultErrorListener());

        init(url);
    }

    public JsonStringRequest(int method, String url, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);

        init(url);
    }

    public JsonStringRequest(int method, String url, String requestBody, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);

        init(url);
    }

    /**
     * jsonRequest must not be null, because toString() is called on it to build the body.
     */
    public JsonStringRequest(int method, String url, JSONObject jsonRequest) {
        super(method, url, jsonRequest.toString(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        ApiBusProvider.getInstance().post(response);
                    }
                },
                getDefaultErrorListener());

        init(url);
    }

    public JsonStringRequest(int method, String url,
                             JSONObject jsonRequest, Response.Listener<String> listener) {
        super(method, url, jsonRequest.toString(), listener, getDefaultErrorListener());

        init(url);
    }

    public JsonStringRequest(int method, String url,
                             JSONObject jsonRequest, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest.toString(), listener, errorListener);

        init(url);
    }

    //This is the error callback if the caller didn't override it
    private static Response.ErrorListener getDefaultErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ResponseError responseError = new ResponseError(error, String.class);
                ApiBusProvider.getInstance().post(responseError);
            }
        };
    }

    /**
     * Runs after super() because setRetryPolicy and getMethod need the base request. Headers start
     * empty, so auth headers must be supplied by the caller.
     */
    private void init(String url) {

        //Set the URL
        mUrl = url;

        //Set the socket timeout and retry policy
        setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //Headers are a list of authentication and version information
        mHeaders = new HashMap<String, String>();

        //Initialize the GSON object
        mGson = Api.getGson();

        //Log the URL and request method
        SNLog.v(this, "URL: "+url);
        SNLog.v(this, "Request method: "+getMethodString(getMethod()));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        //Only the header names are logged, the values may carry credentials
        SNLog.v(this, "Headers: " + mHeaders.keySet());
        // Returns the live map, not a copy. A null map from setHeaders makes keySet above throw.
        return mHeaders;
    }

    public void setHeaders(HashMap<String, String> headers) {
        mHeaders = headers;
    }

    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    /*
    * (non-Javadoc)
    * @see com.android.volley.Request#deliverResponse(java.lang.Object)
    */
    @Override
    protected void deliverResponse(String response) {
        super.deliverResponse(response);
    }

    /**
     * it is called by Volley delivery mechanisms just prior to the request's error listener being
     * notified.
     */
    @Override
    public void deliverError(VolleyError error) {
        // The error body is only decoded when verbose output would be written. The error listener
        // is notified regardless.
        if(SNLog.wouldLogLocal(LogLevel.VERBOSE))
            printServerErrorPayload(error);
        super.deliverError(error);
    }

    /**
     * Reads the body of a server error and logs it to the console
     */
    private void printServerErrorPayload(VolleyError error){
        SNLog.v(mUrl, "Error " + error.toString());

        //Try to display the actual server response
        if (error.networkResponse != null && error.networkResponse.data != null) {
            // Uses the platform default charset, unlike the success path, which honours the
            // declared one.
            String jsonString = new String(error.networkResponse.data);
            SNLog.v(this, jsonString);
        }
    }

    /**
     * Decodes the raw network response into a string.
     * This method will be called from a worker thread.
     * @param response Response from the network
     * @return The decoded response, or an error response wrapping a ParseError
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {

        Response<String> result;

        try {

            // The charset comes from Content-Type, with PROTOCOL_CHARSET as the fallback.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));

            SNLog.v(mUrl, "Response JSON: " + jsonString);

            // The body is passed through as text without checking that it is JSON, so malformed
            // JSON still counts as success.
            result = Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));

        }catch (UnsupportedEncodingException exception) {
            result = Response.error(new ParseError(exception));
        }

        return result;
    }

    @Override
    public Priority getPriority() {
        // Read by Volley's queue to order dispatch. NORMAL unless changed before queueing.
        return mPriority;
    }

    public void setPriority(Priority priority) {
        mPriority = priority;
    }

    private String getMethodString(int method) {
        String methodString ="";

        // Logging only. DELETE shows as "Unknown".
        switch(method) {
            case Method.GET:
                methodString = "GET";
                break;
            case Method.POST:
                methodString = "POST";
                break;
            case Method.PUT:
                methodString = "PUT";
                break;
            default:
                methodString = "Unknown";
        }

        return methodString;
    }

}
