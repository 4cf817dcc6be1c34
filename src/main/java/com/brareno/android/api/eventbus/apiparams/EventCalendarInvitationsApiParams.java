/*
 * Parameters for a team's calendar invitations between two dates, parsed as an EventCollection.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.EmptyResponse;
import com.brareno.android.api.models.v2.result.EventCollection;

import org.joda.time.LocalDate;

public class EventCalendarInvitationsApiParams extends ApiParams {

    private static final transient String PATH = "calendar/invitations";

    public String team_id;
    /**
     * Hashed through LocalDate's ISO text, year-month-day.
     */
    public LocalDate start_date_time;
    public LocalDate end_date_time;

    public EventCalendarInvitationsApiParams() {
        super(EmptyResponse.class, EventCollection.class);
        // Switches to collection mode directly instead of calling useCollectionModel.
        mIsSingleResponse = false;
    }

    @Override
    public String getPath(int httpCommand) {
        return PATH;
    }

}
