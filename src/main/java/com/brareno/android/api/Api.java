/*
 * Keeps one process-wide API client. getInstance creates it lazily, and setContext should run
 * first so that settings, credentials and the request queue use the application context. Settings
 * come from string resources on each call. Credentials live in a private SharedPreferences file.
 * Requests go through a Volley queue that is built and started on first use; clear() and
 * shutdown() cancel it. getGson builds one static Gson, shared by every caller, that reads and
 * writes Joda and java.util dates, the polymorphic v2 models, and the Realm wrappers for ints and
 * strings.
 */
package com.brareno.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.brareno.android.api.realm.models.RealmInt;
import com.brareno.android.api.realm.models.RealmString;
import com.brareno.android.api.deserializers.ContextModelDeserializer;
import com.brareno.android.api.deserializers.DateDeserializer;
import com.brareno.android.api.deserializers.DateTimeDeserializer;
import com.brareno.android.api.deserializers.FeedItemDeserializer;
import com.brareno.android.api.deserializers.LocalDateDeserializer;
import com.brareno.android.api.deserializers.UserFavoriteDeserializer;
import com.brareno.android.api.eventbus.EventBusApi;
import com.brareno.android.api.models.v2.ContextModel;
import com.brareno.android.api.models.v2.FeedItem;
import com.brareno.android.api.realm.models.v2.UserFavorite;
import com.brareno.android.api.serializers.ContextModelSerializer;
import com.brareno.android.api.serializers.DateSerializer;
import com.brareno.android.api.serializers.DateTimeSerializer;
import com.brareno.android.api.serializers.FeedItemSerializer;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.app.R;
import com.brareno.android.utils.datetime.DateUtils;
import com.brareno.android.utils.logging.SNLog;

import io.realm.RealmObject;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * The API client: the Volley request queue, the Gson that reads and writes the API's models,
 * the scheme and hosts (from resources), the OAuth client id/secret and the signed in user's
 * token and id (kept in shared preferences).
 *
 * Call {@link #setContext(Context)} once from the Application.
 */
public final class Api {

    private static final String TAG = Api.class.getSimpleName();

    /**
     * Name of the preferences file that holds the credentials; renaming it leaves existing users
     * with no stored token, so they appear signed out.
     */
    private static final String PREFS_NAME = "com.brareno.android.api";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    /**
     * Stored as an int of unix seconds, matching the int taken by setToken.
     */
    private static final String KEY_TOKEN_EXPIRES_AT = "token_expires_at";
    private static final String KEY_USER_ID = "user_id";
    /**
     * Kept separate from the token; isAuthenticated needs both this flag and a stored token.
     */
    private static final String KEY_AUTHENTICATED = "authenticated";

    // refresh the token this many seconds before it expires
    private static final int TOKEN_REFRESH_MARGIN_SECONDS = 5 * 60;

    /**
     * Guarded by the class lock through the synchronized getInstance.
     */
    private static Api sInstance;
    /**
     * Static, so every instance and caller shares one Gson; it is built once, under the class
     * lock.
     */
    private static Gson sGson;

    /**
     * Null until setContext runs; getContext falls back to the application's static context
     * meanwhile.
     */
    private Context mContext;
    /**
     * Created by the first request, and set back to null by shutdown so that a later request
     * builds a fresh queue.
     */
    private RequestQueue mRequestQueue;

    private Api() {
        // Singleton
    }

    /**
     * Synchronized so that two threads calling first at the same time still get a single instance.
     */
    public static synchronized Api getInstance() {
        if (sInstance == null) {
            sInstance = new Api();
        }
        return sInstance;
    }

    /**
     * Gives the API its application context: the request queue, the settings, the stored
     * credentials and the cache database of {@link EventBusApi} come from it.
     */
    public void setContext(Context context) {
        // Holding the application context keeps this long-lived singleton from pinning an
        // Activity; the passed context is kept only when getApplicationContext returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The returned instance is discarded; the call is made so that EventBusApi is created with
        // this same context.
        EventBusApi.getInstance(mContext);
    }

    private Context getContext() {
        // Lets settings and credentials be read even before setContext has run.
        return mContext != null ? mContext : BrareNoApplication.sContext;
    }

    public static synchronized Gson getGson() {
        if (sGson == null) {
            // Each type that needs both directions gets two registrations. LocalDate and
            // UserFavorite get only a deserializer, so Gson writes them its default way.
            sGson = new GsonBuilder()
                    .setExclusionStrategies(new ExclusionStrategy() {
                        @Override
                        public boolean shouldSkipField(FieldAttributes f) {
                            // Realm's own bookkeeping is not part of a model
                            return f.getDeclaringClass().equals(RealmObject.class);
                        }

                        @Override
                        public boolean shouldSkipClass(Class<?> clazz) {
                            // No whole class is excluded; only Realm's own fields are, through
                            // shouldSkipField.
                            return false;
                        }
                    })
                    .registerTypeAdapter(DateTime.class, new DateTimeDeserializer())
                    .registerTypeAdapter(DateTime.class, new DateTimeSerializer())
                    .registerTypeAdapter(LocalDate.class, new LocalDateDeserializer())
                    .registerTypeAdapter(Date.class, new DateDeserializer())
                    .registerTypeAdapter(Date.class, new DateSerializer())
                    .registerTypeAdapter(FeedItem.class, new FeedItemDeserializer())
                    .registerTypeAdapter(FeedItem.class, new FeedItemSerializer())
                    .registerTypeAdapter(ContextModel.class, new ContextModelDeserializer())
                    .registerTypeAdapter(ContextModel.class, new ContextModelSerializer())
                    .registerTypeAdapter(UserFavorite.class, new UserFavoriteDeserializer())
                    .registerTypeAdapter(RealmInt.class, new TypeAdapter<RealmInt>() {
                        // the API sends lists of ids as plain numbers
                        @Override
                        public void write(JsonWriter out, RealmInt value) throws IOException {
                            // Writes a bare number, so a list of RealmInt with values 4 and 7
                            // becomes [4,7] instead of [{"val":4},{"val":7}].
                            out.value(value.getVal());
                        }

                        @Override
                        public RealmInt read(JsonReader in) throws IOException {
                            // Reads one element back, so [4,7] gives two RealmInt objects. A JSON
                            // null or a non-integer value makes nextInt throw, and the parse
                            // fails.
                            return new RealmInt(in.nextInt());
                        }
                    })
                    .registerTypeAdapter(RealmString.class, new TypeAdapter<RealmString>() {
                        // and lists of names as plain strings
                        @Override
                        public void write(JsonWriter out, RealmString value) throws IOException {
                            out.value(value.getVal());
                        }

                        @Override
                        public RealmString read(JsonReader in) throws IOException {
                            // nextString also accepts a number and returns its text, while a JSON
                            // null makes it throw.
                            return new RealmString(in.nextString());
                        }
                    })
                    .create();
        }
        return sGson;
    }

    //--------------- Settings --------------- //

    public String getScheme() {
        return getContext().getString(R.string.api_scheme);
    }

    public String getHost() {
        return getContext().getString(R.string.api_host);
    }

    public String getLoginHost() {
        return getContext().getString(R.string.api_login_host);
    }

    public String getMockHost() {
        return getContext().getString(R.string.api_mock_host);
    }

    public String getBaseUrl() {
        return getScheme() + "://" + getHost();
    }

    public String getLoginBaseUrl() {
        return getScheme() + "://" + getLoginHost();
    }

    public String getClientId() {
        return getContext().getString(R.string.api_client_id);
    }

    public String getClientSecret() {
        return getContext().getString(R.string.api_client_secret);
    }

    //--------------- Credentials --------------- //

    private SharedPreferences getPreferences() {
        // Returns the same private preferences file on every call; all reads and writes in this
        // class go through it.
        return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isAuthenticated() {
        SharedPreferences prefs = getPreferences();
        // A token left with the flag false, or the flag true with no token, both count as signed
        // out.
        return prefs.getBoolean(KEY_AUTHENTICATED, false) && prefs.getString(KEY_TOKEN, null) != null;
    }

    /**
     * Marks the user signed in, or signs out locally: false forgets the token and the user id.
     */
    public void setAuthenticated(boolean authenticated) {
        // apply() writes to disk in the background but updates the in-memory values at once, so
        // reads that follow see the change.
        SharedPreferences.Editor editor = getPreferences().edit().putBoolean(KEY_AUTHENTICATED, authenticated);
        if (!authenticated) {
            // Signing out removes the tokens, the expiry and the user id together. Afterwards
            // getUserId returns 0 and isTokenTimeToRefresh returns true, since the missing expiry
            // reads as 0.
            editor.remove(KEY_TOKEN)
                    .remove(KEY_REFRESH_TOKEN)
                    .remove(KEY_TOKEN_EXPIRES_AT)
                    .remove(KEY_USER_ID);
        }
        editor.apply();
    }

    public String getToken() {
        return getPreferences().getString(KEY_TOKEN, null);
    }

    public String getRefreshToken() {
        return getPreferences().getString(KEY_REFRESH_TOKEN, null);
    }

    /**
     * Stores the OAuth tokens.
     * @param expiresAt unix time in seconds when the access token expires
     */
    public void setToken(String token, String refreshToken, int expiresAt) {
        getPreferences().edit()
                .putString(KEY_TOKEN, token)
                .putString(KEY_REFRESH_TOKEN, refreshToken)
                .putInt(KEY_TOKEN_EXPIRES_AT, expiresAt)
                .apply();
    }

    public boolean isTokenTimeToRefresh() {
        // A missing expiry reads as 0, which makes a refresh due at once.
        int expiresAt = getPreferences().getInt(KEY_TOKEN_EXPIRES_AT, 0);
        // Refresh is due from five minutes before expiry onwards. With expiresAt 10000, now 9700
        // gives 9700+300 ≥ 10000, so it returns true; now 9699 gives false.
        return DateUtils.getUnixTimeInSeconds() + TOKEN_REFRESH_MARGIN_SECONDS >= expiresAt;
    }

    public int getUserId() {
        // Returns 0 when no user id has been stored, for example before the user fetch after sign
        // in succeeds, or after a sign out.
        return getPreferences().getInt(KEY_USER_ID, 0);
    }

    public void setUserId(int userId) {
        getPreferences().edit().putInt(KEY_USER_ID, userId).apply();
    }

    //--------------- Requests --------------- //

    private synchronized RequestQueue getRequestQueue() {
        // Built under this instance's lock, so two threads sending their first request at once
        // share one queue. Responses are cached in a "volley" folder in the app's cache directory.
        if (mRequestQueue == null) {
            // HurlStack: the platform's HttpURLConnection (Volley.newRequestQueue reaches for Apache's client)
            mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getContext().getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            // start() launches Volley's dispatcher threads; without it, queued requests would
            // never run.
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    public <T> void addRequestToQueue(Request<T> request) {
        // The default keeps Volley's response cache available to the request.
        addRequestToQueue(request, false);
    }

    /**
     * @param skipCache true: always go to the server, never answer from Volley's response cache
     */
    public <T> void addRequestToQueue(Request<T> request, boolean skipCache) {
        // Only turns caching off; passing false leaves whatever the request itself was set to.
        if (skipCache) {
            request.setShouldCache(false);
        }
        SNLog.v(TAG, "Queueing " + request.getUrl());
        // The first call here is what creates and starts the queue.
        getRequestQueue().add(request);
    }

    public void cancelRequest(Object tag) {
        // With no queue, nothing can be pending. A null tag is skipped because Volley's cancelAll
        // rejects a null tag.
        if (mRequestQueue != null && tag != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    private void cancelAllRequests() {
        if (mRequestQueue != null) {
            // The filter matches every request, so the whole queue is cancelled whatever its tags.
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    /**
     * Drops what belongs to the signed in user: pending requests, the token and the user id.
     */
    public void clear() {
        // Cancelling comes before the credentials are dropped. Cancelled Volley requests deliver
        // no response, so no listener from the old session runs after sign out.
        cancelAllRequests();
        setAuthenticated(false);
    }

    /**
     * Unlike clear(), this leaves the stored credentials untouched.
     */
    public void shutdown() {
        if (mRequestQueue != null) {
            cancelAllRequests();
            // stop() ends the dispatcher threads. Nulling the field then lets the next
            // addRequestToQueue build and start a new queue.
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }
}
