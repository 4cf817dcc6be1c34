/*
 * Builds the HTTP header map for API calls. Each constructor first gets the Api singleton and then
 * fills a fresh map with authentication and cache headers, followed by an Accept header and a
 * sports version header. Those last two are chosen either by a single v1/v2 flag or by the flags
 * of an EndPointConfig. Callers read the map with getHeaders and can still change it through
 * addHeader, removeHeader or setContentTypeJson.
 */
package com.brareno.android.api.baserequest;

import com.brareno.android.api.Api;
import com.brareno.android.api.rx.config.EndPointConfig;
import com.brareno.android.api.utils.AuthKeyGenerator;
import com.brareno.android.utils.datetime.DateUtils;

import java.util.HashMap;

public class Headers {

    private final Api mApi;
    public static final String KEY_AUTHORIZATION = "Authorization";
    public static final String KEY_AUTH_CLIENT_ID = "auth-client-id";
    public static final String KEY_AUTH_TIMESTAMP = "auth-timestamp";
    public static final String KEY_AUTH_KEY = "auth-key";
    public static final String KEY_CACHE_CONTROL = "Cache-Control";
    public static final String KEY_ACCEPT = "Accept";
    public static final String KEY_CONTENT_TYPE = "Content-Type";
    public static final String NO_CACHE = "no-cache";
    public static final String APPLICATION_JSON = "application/json";
    public static final String KEY_SPORTS_VERSION = "x-sports-version";

    private HashMap<String, String> mHeaders;

    /**
     * Create the headers from the EndPointConfig
     * @param params
     */
    public Headers(EndPointConfig params) {
        // mApi must be set before setHeaders runs, because addStandardHeaders reads the login
        // state and credentials from it.
        mApi = Api.getInstance();
        setHeaders(params);
    }

    /**
     * Create the headers for either the v1 or the v2 API
     * @param v1
     */
    public Headers(boolean v1) {
        mApi = Api.getInstance();
        setHeaders(v1);
    }

    /**
     * Returns the live map, not a copy, so later addHeader or removeHeader calls also change a map
     * a caller already holds.
     */
    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }

    private void setHeaders(boolean v1) {
        mHeaders = new HashMap<>();
        addStandardHeaders();

        if(v1) {
            setV1AcceptHeader();
            setSportVersionV1();
        } else {
            setV2AcceptHeader();
            setSportVersionV2();
        }
    }

    /**
     * Each flag is checked on its own. Accept and x-sports-version are single keys, so if both v1
     * and v2 flags are set the later v2 value wins, and if neither is set that header is left out.
     */
    private void setHeaders(EndPointConfig params) {

        mHeaders = new HashMap<>();
        addStandardHeaders();

        if(params.isV1ApiVersion())
            setV1AcceptHeader();

        if(params.isV2ApiVersion())
            setV2AcceptHeader();

        if(params.isV1SportHeader())
            setSportVersionV1();

        if(params.isV2SportVersion())
            setSportVersionV2();
    }

    private void addStandardHeaders() {
        // An authenticated session sends only a bearer token; otherwise the three client-id,
        // timestamp and key headers are sent instead.
        if(mApi.isAuthenticated()) {
            mHeaders.put(KEY_AUTHORIZATION, "Bearer " + mApi.getToken());
        }
        else {
            // The timestamp string is made once, so the value sent in auth-timestamp is exactly
            // the one passed to the key generator.
            String timestamp = Integer.toString(DateUtils.getUnixTimeInSeconds());
            mHeaders.put(KEY_AUTH_CLIENT_ID, mApi.getClientId());
            mHeaders.put(KEY_AUTH_TIMESTAMP, timestamp);
            mHeaders.put(KEY_AUTH_KEY, AuthKeyGenerator.generateAuthKey2(mApi.getClientId(), mApi.getClientSecret(), timestamp));
        }
        mHeaders.put(KEY_CACHE_CONTROL, NO_CACHE);
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public void removeHeader(String name) {
        if(mHeaders.containsKey(name)) {
            mHeaders.remove(name);
        }
    }

    public void setContentTypeJson() {
        mHeaders.put(KEY_CONTENT_TYPE, Headers.APPLICATION_JSON);
    }

    private void setV2AcceptHeader() {
        mHeaders.put(KEY_ACCEPT, "application/vnd.stat-ngin.v2,application/vnd.ngin-api.v2,application/json");
    }

    private void setV1AcceptHeader() {
        mHeaders.put(KEY_ACCEPT, "application/vnd.stat-ngin.v1,application/vnd.ngin-api.v1,application/json");
    }

    private void setSportVersionV2() {
        mHeaders.put(KEY_SPORTS_VERSION, "v2");
    }

    private void setSportVersionV1() {
        mHeaders.put(KEY_SPORTS_VERSION, "v1");
    }
}
