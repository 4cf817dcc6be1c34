/*
 * Describes the feed request: the path is always "/feed", and getHost is overridden so the request
 * goes to the host returned by the Api singleton's getMockHost. The single type is EmptyResponse
 * and the collection type is FeedCollection.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.Api;
import com.brareno.android.api.models.v2.result.EmptyResponse;
import com.brareno.android.api.models.v2.result.FeedCollection;

public class FeedApiParams extends ApiParams<EmptyResponse, FeedCollection> {

    private final static transient String PATH = "/feed";

    public FeedApiParams(){
        super(EmptyResponse.class, FeedCollection.class);
        mIsSingleResponse = false;
    }

    @Override
    public String getPath(int methodType) {
        return PATH;
    }

    @Override
    public String getHost() {
        return Api.getInstance().getMockHost();
    }
}
