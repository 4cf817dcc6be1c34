/*
 * Wraps a Volley failure together with the response class the failed request expected, and
 * classifies it for callers. The boolean checks test the error's runtime type or its HTTP status,
 * and getErrorCode falls back to -1 when there is no network response. getErrorMessageClass
 * decodes the response body into an ErrorMessage on first use and keeps a non-null result in
 * mError, so later calls return that same object without parsing again.
 */
package com.brareno.android.api.bus;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brareno.android.api.models.v2.ErrorMessage;
import com.brareno.android.api.models.v2.Login;
import com.brareno.android.utils.logging.SNLog;

public class ResponseError {

    private static final String TAG = ResponseError.class.getSimpleName();

    private final VolleyError mVolleyError;
    private final Class<?> mExpectedResponseClass;
    /**
     * Filled lazily by getErrorMessageClass; null until the first call.
     */
    private ErrorMessage mError;

    public ResponseError(VolleyError error, Class<?> clazz) {
        mVolleyError = error;
        mExpectedResponseClass = clazz;
    }

    public boolean isNetworkError() {
        return mVolleyError instanceof NoConnectionError
                || mVolleyError instanceof NetworkError
                || mVolleyError instanceof TimeoutError;
    }

    /**
     * A ServerError counts as an auth failure only when the request expected a Login response;
     * mExpectedResponseClass must be non-null, or the equals call throws.
     */
    public boolean isAuthError() {
        return mVolleyError instanceof AuthFailureError
                || (mExpectedResponseClass.equals(Login.class) && mVolleyError instanceof ServerError);
    }

    public boolean isNotFound() {
        return getErrorCode() == 404;
    }

    /**
     * Example: an error whose response has status 404 gives 404, so isNotFound is true; an error
     * with no networkResponse gives -1.
     */
    public int getErrorCode() {
        if (mVolleyError != null && mVolleyError.networkResponse != null) {
            return mVolleyError.networkResponse.statusCode;
        } else {
            return -1;
        }
    }

    public ErrorMessage getErrorMessageClass() {
        if (mError == null) {
            NetworkResponse response = mVolleyError.networkResponse;
            String jsonString = null;
            try {
                // The body is decoded with the charset named in the response headers, falling back
                // to UTF-8; a null response throws here, and the outer catch then leaves an empty
                // ErrorMessage.
                jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                SNLog.w(TAG, "Response Error: " + jsonString);
                try {
                    mError = new Gson().fromJson(jsonString, ErrorMessage.class);
                } catch (JsonSyntaxException jSE) {
                    // If the body does not fit the full ErrorMessage shape, it is retried as the
                    // terse form on a fresh ErrorMessage, so mError stays non-null even if this
                    // second parse also fails.
                    try {
                        mError = new ErrorMessage();
                        mError.errorTerse = new Gson().fromJson(jsonString, ErrorMessage.ErrorTerse.class);
                    } catch (JsonSyntaxException jSE2) {
                        SNLog.w(TAG, "Unable to parse error message");
                    }
                }
            } catch (Exception e) {
                SNLog.w(TAG, "Unable to parse error response");
                if (mError == null) {
                    mError = new ErrorMessage();
                }
            }
        }
        return mError;
    }

    public Class<?> getExpectedResponseClass() {
        return mExpectedResponseClass;
    }

    public VolleyError getVolleyError() {
        return mVolleyError;
    }

}
