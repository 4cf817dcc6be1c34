/*
 * Singleton endpoint for follow data whose post overload makes no network call. It serializes a
 * FollowContextCollection and stores it through the shared cache under default FollowApiParams.
 * The store is posted to a Handler bound to the calling thread's Looper, so that thread must have
 * one, and the store runs there later.
 */
package com.brareno.android.api.eventbus.endpointmanager;

import android.os.Handler;

import com.google.gson.Gson;
import com.brareno.android.api.eventbus.apiparams.FollowApiParams;
import com.brareno.android.api.models.v2.result.FollowContextCollection;

public class FollowEndPoint extends ApiEndPointManager<FollowApiParams> {

    private static FollowEndPoint sInstance;
    private static final String PATH = "/follow";

    private FollowEndPoint() {
    }

    public static FollowEndPoint getInstance(){
        if(sInstance == null){
            sInstance = new FollowEndPoint();
        }
        return sInstance;
    }

    public void post(final FollowContextCollection contextCollection){
        final Gson gson = new Gson();
        Handler handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {

                String json = gson.toJson(contextCollection);
                // A fresh FollowApiParams supplies the cache key, so every call overwrites the
                // same entry.
                storeModel(contextCollection, new FollowApiParams(), json);
            }
        });

    }
}
