/*
 * Parameters for the follow list. It takes no inputs, uses a fixed "/follow" path for every method
 * type, and types results as FollowContextCollection, with mIsSingleResponse cleared in the
 * constructor.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.EmptyResponse;
import com.brareno.android.api.models.v2.result.FollowContextCollection;

public class FollowApiParams extends ApiParams<EmptyResponse, FollowContextCollection> {

    private final static transient String PATH = "/follow";

    public FollowApiParams() {
        super(EmptyResponse.class, FollowContextCollection.class);
        mIsSingleResponse = false;
    }

    public String getPath(int methodType) {
        return PATH;
    }
}
