/*
 * Parameters for event requests, whose single response parses as an EventResponse.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.EmptyCollection;
import com.brareno.android.api.models.v2.result.EventResponse;

import java.util.Locale;

public class EventApiParams extends ApiParams {

    private static final transient String PATH = "events/";
    private static final transient String PATH_FORMAT = "events/%s/";

    public String team_id;
    public String change_day;
    public String change_range;
    /**
     * Not transient and not underscore-prefixed, so it also enters the hash.
     */
    public String $id;

    public EventApiParams() {
        super(EventResponse.class, EmptyCollection.class);
    }

    @Override
    public String getPath(int httpCommand) {
        // Command 2 embeds $id, for example "17" gives "events/17/". A null $id gives
        // "events/null/". Every other command uses "events/".
        return httpCommand == 2 ? String.format(Locale.US, PATH_FORMAT, $id) : PATH;
    }
}
