/*
 * Parameters for the event invitations list. The path is always "event_invitations/mine", and
 * results are typed as EventInvitationCollection, with mIsSingleResponse cleared in the
 * constructor.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.EmptyResponse;
import com.brareno.android.api.models.v2.result.EventInvitationCollection;

public class MyEventInvitationsApiParams extends ApiParams<EmptyResponse, EventInvitationCollection> {

    private final static transient String PATH = "event_invitations/mine";

    /**
     * These three fields play no part in the path. They stay null unless a caller sets them.
     */
    public String team_id;
    public String event_id;
    public String date;

    public MyEventInvitationsApiParams() {
        super(EmptyResponse.class, EventInvitationCollection.class);
        mIsSingleResponse = false;
    }

    @Override
    public String getPath(int methodType) {
        return PATH;
    }
}
