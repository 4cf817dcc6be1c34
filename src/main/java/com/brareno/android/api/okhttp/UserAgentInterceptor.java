/*
 * Stamps each outgoing request with a User-Agent header before it goes on to the rest of the
 * chain. The string is normally built once by getUserAgent, from the app's package name and
 * version name plus the device brand, model, Android release and SDK level, and is passed to the
 * constructor. A null value falls back to a fixed default.
 */
package com.brareno.android.api.okhttp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {
    private static final String DEFAULT_USER_AGENT = "Mobile App/Unknown Version (Android)";
    /**
     * This default only takes effect when the constructor is given null, and then only lazily in
     * intercept.
     */
    private String mUserAgent = DEFAULT_USER_AGENT;

    public UserAgentInterceptor(String userAgent) {
        mUserAgent = userAgent;
    }

    /**
     * Builds the user agent from the containing application's package name and version name and the device details.
     *
     * @param context context of calling class.
     * @return properly formatted user agent
     */
    public static String getUserAgent(Context context) {
        // A null context cannot reach the package manager, so the default is returned.
        if (context == null) {
            return DEFAULT_USER_AGENT;
        }

        String userAgent;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo == null) {
                userAgent = DEFAULT_USER_AGENT;
            } else {
                // versionName can be null, which formats as the text "null" rather than falling
                // back to the default.
                userAgent = String.format(Locale.US, "%s/%s (%s; %s; Android %s - %d)",
                        packageInfo.packageName,
                        packageInfo.versionName,
                        Build.BRAND,
                        Build.MODEL,
                        Build.VERSION.RELEASE,
                        Build.VERSION.SDK_INT);
            }
        } catch (PackageManager.NameNotFoundException e) {
            userAgent = DEFAULT_USER_AGENT;
        }

        return userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        if (mUserAgent == null) {
            mUserAgent = DEFAULT_USER_AGENT;
        }

        // header() replaces any User-Agent already on the request instead of adding a second one.
        Request requestWithUserAgent = originalRequest.newBuilder()
                .header("User-Agent", mUserAgent)
                .build();

        return chain.proceed(requestWithUserAgent);
    }
}
