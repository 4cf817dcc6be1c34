/*
 * Lazily created singleton endpoint for teams. Its getIfStale overload returns whatever the cache
 * holds, whether fresh, stale or null. When that value is stale, it also fetches, and the response
 * goes to the caller's listener instead of the bus.
 */
package com.brareno.android.api.eventbus.endpointmanager;

import com.android.volley.Response;
import com.brareno.android.api.eventbus.apiparams.TeamsApiParams;
import com.brareno.android.api.models.v2.result.TeamResponse;

public class TeamsEndPoint extends ApiEndPointManager<TeamsApiParams> {

    private static TeamsEndPoint sInstance;

    public static TeamsEndPoint getsInstance() {
        if(sInstance == null) {
            sInstance = new TeamsEndPoint();
        }
        return sInstance;
    }

    public TeamResponse getIfStale(TeamsApiParams apiParams, Response.Listener<TeamResponse> listener, int cacheTimeoutInSeconds) {
        TeamResponse teamResponse = (TeamResponse) getFromCache(apiParams);
        if (isStale(teamResponse, cacheTimeoutInSeconds)) {
            // Unlike the base getIfStale, the stale cached value is still returned below.
            performGetApiCall(apiParams.getPath(GET), apiParams, listener);
        }
        return teamResponse;
    }
}
