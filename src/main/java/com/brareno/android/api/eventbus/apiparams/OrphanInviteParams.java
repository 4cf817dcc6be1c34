/*
 * Parameters for an orphan invite of a roster player. The path is fixed and the single result is
 * OrphanInviteResponse.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.EmptyCollection;
import com.brareno.android.api.models.v2.result.OrphanInviteResponse;

public class OrphanInviteParams extends ApiParams<OrphanInviteResponse, EmptyCollection> {

    /**
     * Ends with a slash and has no leading slash, and it is used as-is for every method type.
     */
    private final static transient String PATH = "roster_player_orphan_invites/";

    /**
     * Player, organization and email values set by the caller; none of them changes the path.
     */
    public String roster_player_id;
    public String org_id;
    public String email_address;

    public OrphanInviteParams() {
        super(OrphanInviteResponse.class, EmptyCollection.class);
    }

    @Override
    public String getPath(int methodType) {
        return PATH;
    }
}
