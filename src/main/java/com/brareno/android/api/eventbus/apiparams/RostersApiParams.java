/*
 * Builds the rosters path for one team within one season. Both ids are taken in the constructor,
 * and results are typed as RosterCollection.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.EmptyResponse;
import com.brareno.android.api.models.v2.result.RosterCollection;

import java.util.Locale;

public class RostersApiParams extends ApiParams<EmptyResponse, RosterCollection> {

    private static final transient String PATH_PATTERN = "seasons/%s/teams/%s/rosters";

    public String $season_id;
    public String $team_id;

    public RostersApiParams(String seasonId, String teamId) {
        super(EmptyResponse.class, RosterCollection.class);
        mIsSingleResponse = false;

        $season_id = seasonId;
        $team_id = teamId;
    }

    public String getPath(int method) {
        // Season comes first, then team. Season "2" and team "7" give "seasons/2/teams/7/rosters",
        // and a null id is formatted as the text "null". The method type is ignored.
        return String.format(Locale.US, PATH_PATTERN, $season_id, $team_id);
    }
}
