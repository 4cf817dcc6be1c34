/*
 * Parameters for event invitation lists, parsed in collection mode as an
 * EventInvitationCollection.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.EmptyResponse;
import com.brareno.android.api.models.v2.result.EventInvitationCollection;

public class EventInvitationsApiParams extends ApiParams {

    private static final transient String PATH = "event_invitations";

    public String team_id;
    public String event_id;
    public String date;

    public EventInvitationsApiParams() {
        super(EmptyResponse.class, EventInvitationCollection.class);
        mIsSingleResponse = false;
        // Inherited page size, raised here to 250 per request.
        per_page = 250;
    }

    @Override
    public String getPath(int httpCommand) {
        return PATH;
    }

}
