/*
 * Parameters for the tournaments list. The path is always "tournaments", results are typed as
 * TournamentContextCollection, and org_id is an int field that is not part of the path.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.EmptyResponse;
import com.brareno.android.api.models.v2.result.TournamentContextCollection;

public class TournamentsApiParams extends ApiParams<EmptyResponse, TournamentContextCollection> {

    private final static transient String PATH = "tournaments";

    /**
     * Being a primitive int, it starts at 0 rather than null until a caller sets it.
     */
    public int org_id;

    public TournamentsApiParams() {
        super(EmptyResponse.class, TournamentContextCollection.class);
        mIsSingleResponse = false;
    }

    @Override
    public String getPath(int methodType) {
        return PATH;
    }
}
