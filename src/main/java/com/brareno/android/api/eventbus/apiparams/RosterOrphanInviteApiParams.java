/*
 * Chooses between the plain invite path and the resend path based on the method type and whether
 * an invite id is set.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.EmptyCollection;
import com.brareno.android.api.models.v2.result.RosterInviteResponse;

import java.util.Locale;

public class RosterOrphanInviteApiParams extends ApiParams<RosterInviteResponse, EmptyCollection> {

    public static final transient String PATH_FORMAT = "/roster_player_orphan_invites/%s";
    public static final transient String RESEND_PATH_FORMAT = "/roster_player_orphan_invites/resend/%s";

    public String $invite_id;

    public RosterOrphanInviteApiParams(){
        super(RosterInviteResponse.class, EmptyCollection.class);
    }

    @Override
    public String getPath(int methodType) {
        // With id "3", type 0 gives "/roster_player_orphan_invites/resend/3" and type 3 gives
        // "/roster_player_orphan_invites/3". Type 1, any other type, and a null id all fall
        // through to the return below.
        switch (methodType){
            case 0:
                if($invite_id != null) return String.format(Locale.US, RESEND_PATH_FORMAT, $invite_id);
                break;
            case 3:
                if($invite_id != null) return String.format(Locale.US, PATH_FORMAT, $invite_id);
                break;
            case 1:
                break;
        }
        // Formatting with an empty string leaves a trailing slash:
        // "/roster_player_orphan_invites/".
        return String.format(Locale.US, PATH_FORMAT, "");
    }
}
