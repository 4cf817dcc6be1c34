/*
 * Builds the standings modules path for one sport, whose numeric id is given to the constructor.
 * The single result type is StandingsModuleResponse.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.EmptyCollection;
import com.brareno.android.api.models.v2.result.StandingsModuleResponse;

import java.util.Locale;

public class StandingsModulesApiParams extends ApiParams<StandingsModuleResponse, EmptyCollection> {

    private final static transient String PATH_FORMAT_STRING = "sports/%d/standings_modules";

    // REQUIRED
    public int $sport_id;

    public StandingsModulesApiParams(int sportId) {
        super(StandingsModuleResponse.class, EmptyCollection.class);
        $sport_id = sportId;
    }

    @Override
    public String getPath(int methodType) {
        // The %d conversion takes the int id, and Locale.US keeps the digits in ASCII. Sport 3
        // gives "sports/3/standings_modules". The method type is ignored.
        return String.format(Locale.US, PATH_FORMAT_STRING, $sport_id);
    }
}
