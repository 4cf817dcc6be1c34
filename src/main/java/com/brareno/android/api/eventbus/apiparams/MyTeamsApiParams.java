/*
 * Uses the fixed "/teams/mine" path for every method type. Instead of clearing mIsSingleResponse
 * directly, the constructor calls the inherited useCollectionModel().
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.EmptyResponse;
import com.brareno.android.api.models.v2.result.TeamCollection;

public class MyTeamsApiParams extends ApiParams<EmptyResponse, TeamCollection> {

    public static final transient String PATH = "/teams/mine";

    public MyTeamsApiParams() {
        super(EmptyResponse.class, TeamCollection.class);
        useCollectionModel();
    }

    @Override
    public String getPath(int methodType) {
        return PATH;
    }
}
