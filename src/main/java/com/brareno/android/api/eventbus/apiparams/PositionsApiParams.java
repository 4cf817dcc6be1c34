/*
 * Parameters for the positions list. The path is always "/positions", the result type is
 * PositionCollection, and sport_id is a caller-set field that is not part of the path.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.EmptyResponse;
import com.brareno.android.api.models.v2.result.PositionCollection;

public class PositionsApiParams extends ApiParams<EmptyResponse, PositionCollection> {

    private final static transient String PATH = "/positions";

    public String sport_id;
    public PositionsApiParams() {
        super(EmptyResponse.class, PositionCollection.class);
        mIsSingleResponse = false;
    }

    @Override
    public String getPath(int methodType) {

        return PATH;
    }
}
