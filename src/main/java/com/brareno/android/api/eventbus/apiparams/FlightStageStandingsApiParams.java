/*
 * Builds the standings request for one flight stage. The id passed to the constructor is the only
 * input to the path, and results are typed as a FlightStageStandingsCollection, with EmptyResponse
 * as the single type.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.EmptyResponse;
import com.brareno.android.api.models.v2.result.FlightStageStandingsCollection;

import java.util.Locale;

public class FlightStageStandingsApiParams extends ApiParams {

    private final static transient String PATH_FORMAT_STRING = "flight_stages/%s/standings";

    // REQUIRED
    public String $flight_stage_id;

    public FlightStageStandingsApiParams(String flightStageId) {
        super(EmptyResponse.class, FlightStageStandingsCollection.class);
        mIsSingleResponse = false;
        $flight_stage_id = flightStageId;
    }

    public String getPath(int method) {
        // Ignores the method type, so id "9" gives "flight_stages/9/standings".
        return String.format(Locale.US, PATH_FORMAT_STRING, $flight_stage_id);
    }
}
