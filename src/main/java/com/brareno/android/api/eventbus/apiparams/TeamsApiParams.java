/*
 * Parameters for teams. The path depends on the inherited mIsSingleResponse flag and on $team_id,
 * and org_id and subseason_id are caller-set filters.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.TeamCollection;
import com.brareno.android.api.models.v2.result.TeamResponse;

import java.util.Locale;

public class TeamsApiParams extends ApiParams<TeamResponse, TeamCollection> {

    public final static transient String PATH_FORMAT = "/teams/%s";

    public String org_id;
    public String subseason_id;
    public String $team_id;

    public TeamsApiParams() {
        super(TeamResponse.class, TeamCollection.class);
    }

    @Override
    public String getPath(int methodType) {
        // The method type is ignored. If single-response is set and the team id is "42", the path
        // is "/teams/42"; otherwise it is "/teams/".
        return mIsSingleResponse && $team_id != null ? String.format(Locale.US, PATH_FORMAT, $team_id) : String.format(Locale.US, PATH_FORMAT, "");
    }
}
