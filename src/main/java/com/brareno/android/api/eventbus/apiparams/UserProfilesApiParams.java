/*
 * Builds the personas path for the current user, taking the id from the Api singleton every time
 * getPath runs, and sends the request to the host that getLoginHost returns.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.Api;
import com.brareno.android.api.models.v2.result.EmptyResponse;
import com.brareno.android.api.models.v2.result.UserProfileCollection;

import java.util.Locale;

public class UserProfilesApiParams extends ApiParams<EmptyResponse, UserProfileCollection> {

    private final static transient String PATH_FORMAT = "users/%d/personas/";

    public UserProfilesApiParams() {
        super(EmptyResponse.class, UserProfileCollection.class);
        mIsSingleResponse = false;
    }

    public String getPath(int method) {
        // The method type is ignored. The %d conversion needs getUserId to return an integral
        // value, or format throws; user 15 gives "users/15/personas/".
        return String.format(Locale.US, PATH_FORMAT, Api.getInstance().getUserId());
    }

    @Override
    public String getHost() {
        return Api.getInstance().getLoginHost();
    }
}
