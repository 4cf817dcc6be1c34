/*
 * Process-wide holder of the shared Api instance and the response cache database, forwarding
 * clear, shutdown and purge calls to them. The first getInstance call decides how it is built. A
 * call without a Context leaves both fields null, and a later call with a Context returns that
 * same instance unchanged, so the Context variant must run first.
 */
package com.brareno.android.api.eventbus;

import android.content.Context;

import com.brareno.android.api.Api;
import com.brareno.android.api.eventbus.endpointmanager.ApiEndPointManager;

public final class EventBusApi {

    private static final String KEY_USER_ID = "KEY_USER_ID";
    private static final String TAG = EventBusApi.class.getSimpleName();

    private static EventBusApi sInstance;

    // SINGLETON constructor
    private EventBusApi() {}
    private EventBusApi(Context context) {
        mApi = Api.getInstance();
        // Each lookup of the singleton returns this same database helper.
        mDatabase = new ApiDatabase(context);
    }

    public static EventBusApi getInstance() {
        if (sInstance == null) {
            sInstance = new EventBusApi();
        }
        return sInstance;
    }

    public static EventBusApi getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EventBusApi(context);
        }
        return sInstance;
    }

    // instance variables
    private Api mApi;
    private int mUserId = 0;
    private ApiDatabase mDatabase;

    //--------------- Instance methods --------------- //

    public void clear() {

        // Order: API state, then the endpoint manager's local cache, then every cached database
        // row.
        mApi.clear();
        ApiEndPointManager.clearLocalCache();

        if(mDatabase != null) {
            mDatabase.clearCacheRecords();
        }
    }

    public void shutdown() {
        mApi.shutdown();
        mDatabase.close();
    }

    public ApiDatabase getDatabase() { return mDatabase; }

    public void purgeStaleDbRecords() {
        if (mDatabase != null) {
            mDatabase.purgeStaleDbRecords();
        }
    }
}
