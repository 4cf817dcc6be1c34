/*
 * Uploads a prebuilt request body as an HTTP POST to a path under the API's base URL and reports
 * the outcome to an optional listener. post copies the headers from Headers onto the request and
 * builds a fresh OkHttp client with user-agent and error-logging network interceptors, plus Stetho
 * when asked. It then enqueues the call, so the caller is not blocked. Transport failures and
 * non-2xx statuses both arrive at the listener's onError, and success arrives at onSuccess with
 * null.
 */
package com.brareno.android.api.okhttp;

import android.content.Context;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.brareno.android.api.Api;
import com.brareno.android.api.baserequest.Headers;
import com.brareno.android.api.rx.ApiSingle;
import com.brareno.android.utils.logging.SNLog;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.RealResponseBody;

public final class OkHttpMultipartPost {
    private static final String TAG = OkHttpMultipartPost.class.getSimpleName();

    private OkHttpMultipartPost() {
    }

    public static void post(String endPoint, RequestBody requestBody, Context context, boolean spyStethos, final ApiSingle<Void> listener) {

        Api api = Api.getInstance();
        String server = api.getBaseUrl();
        // Plain concatenation with no separator added, so endPoint must carry its own leading
        // slash if the base URL lacks a trailing one.
        String url = server + endPoint;

        Headers snHeaders = new Headers(true);
        Request.Builder builder = new Request.Builder().url(url).post(requestBody);
        Map<String, String> headers = snHeaders.getHeaders();
        Set<Map.Entry<String, String>> entries = headers.entrySet();
        // addHeader appends rather than replaces, so a name that also appears in the Headers map
        // is sent once per entry.
        for (Map.Entry<String, String> header : entries) {
            builder.addHeader(header.getKey(), header.getValue());
        }

        // A new client is built on every call, so no connection pool or settings are shared
        // between uploads.
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();

        // Network interceptors run in the order added: the user agent is set first, then error
        // responses are logged, then Stetho sees the request if enabled.
        okBuilder.addNetworkInterceptor(new UserAgentInterceptor(UserAgentInterceptor.getUserAgent(context)));
        okBuilder.addNetworkInterceptor(new RemoteLoggingInterceptor());

        if (spyStethos) {
            okBuilder.addNetworkInterceptor(new StethoInterceptor());
        }

        // 120 * 1000 ms is a two-minute write timeout for large uploads; the read and connect
        // timeouts stay at OkHttp's defaults.
        okBuilder.writeTimeout(120 * 1000, TimeUnit.MILLISECONDS);
        OkHttpClient client = okBuilder.build();
        Call call = client.newCall(builder.build());
        // enqueue runs the request on OkHttp's dispatcher threads, so both callbacks run off the
        // calling thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SNLog.e(TAG, "Error sending file", e);
                if (listener != null) {
                    listener.onError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                RealResponseBody body = (RealResponseBody) response.body();
                // A status outside 200–299, such as 413 or 500, is turned into an IOException
                // carrying the code, so listeners handle it the same way as a network failure.
                if (!response.isSuccessful()) {
                    IOException e = new IOException("Error sending file, status " + response.code());
                    SNLog.e(TAG, "Error sending file", e);
                    if (listener != null) {
                        listener.onError(e);
                    }
                    return;
                }
                SNLog.v(TAG, "Successful file upload!");
                if (listener != null) {
                    // The listener is typed Void, so success carries no payload.
                    listener.onSuccess(null);
                }
            }
        });

    }
}
