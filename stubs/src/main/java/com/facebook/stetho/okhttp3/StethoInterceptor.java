// Stand-in for Stetho's com.facebook.stetho.okhttp3.StethoInterceptor (network inspector hook for OkHttp).
// No inspector here: requests pass through unchanged.
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
