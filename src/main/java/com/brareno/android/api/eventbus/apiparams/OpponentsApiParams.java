/*
 * Parameters for the opponent teams request. The path is always "/teams/opponents", and results
 * are typed as TeamCollection with EmptyResponse as the single type.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.EmptyResponse;
import com.brareno.android.api.models.v2.result.TeamCollection;

public class OpponentsApiParams extends ApiParams<EmptyResponse, TeamCollection> {

    private final static String PATH = "/teams/opponents";

    /**
     * Filter fields, all null by default and none used in the path.
     */
    public String team_id;
    public String division_only;
    public String subseason_id;

    public OpponentsApiParams() {
        super(EmptyResponse.class, TeamCollection.class);
    }

    @Override
    public String getPath(int methodType) {
        return PATH;
    }
}
