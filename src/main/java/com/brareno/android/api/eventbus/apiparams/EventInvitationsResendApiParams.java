/*
 * Parameters asking to resend invitations for one team's event, with no body model to read back.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.EmptyCollection;
import com.brareno.android.api.models.v2.result.EmptyResponse;

public class EventInvitationsResendApiParams extends ApiParams<EmptyResponse,EmptyCollection> {

    private static final String PATH = "event_invitations/resend";

    public String team_id;
    public String event_id;

    public EventInvitationsResendApiParams(int team_id, int event_id) {
        super(EmptyResponse.class, EmptyCollection.class);
        // The ints are stored as text so hashString reads them, for example 7 becomes "7".
        this.team_id = String.valueOf(team_id);
        this.event_id = String.valueOf(event_id);
    }

    @Override
    public String getPath(int httpCommand) {
        return PATH;
    }
}
