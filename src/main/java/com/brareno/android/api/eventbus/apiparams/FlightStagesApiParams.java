/*
 * Builds the request for the stages of one flight. The constructor stores the flight id and marks
 * the params as not single-response, and getPath puts that id into the path template.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.EmptyResponse;
import com.brareno.android.api.models.v2.result.FlightStageCollection;

import java.util.Locale;

public class FlightStagesApiParams extends ApiParams<EmptyResponse, FlightStageCollection> {

    private static final transient String PATH_FORMAT_STRING = "flights/%s/flight_stages";

    // REQUIRED
    public String $flight_id;


    public FlightStagesApiParams(String flightId) {
        super(EmptyResponse.class, FlightStageCollection.class);
        mIsSingleResponse = false;
        $flight_id = flightId;
    }

    public String getPath(int method) {
        // The method type is ignored. Id "5" gives "flights/5/flight_stages", and a null id is
        // formatted as the text "null".
        return String.format(Locale.US, PATH_FORMAT_STRING, $flight_id);
    }
}
