/*
 * Parameters for the flights request. The path is always "flights", whatever the method type, and
 * the constructor stores the tournament id the caller passes in.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.EmptyCollection;
import com.brareno.android.api.models.v2.result.Flights;

public class FlightApiParams extends ApiParams<Flights, EmptyCollection> {

    private static final transient String PATH = "flights";

    // REQUIRED
    public String tournament_id;

    public FlightApiParams(String tournamentId) {
        super(Flights.class, EmptyCollection.class);
        tournament_id = tournamentId;
    }

    @Override
    public String getPath(int methodType) {
        return PATH;
    }
}
