/*
 * Parameters for roster players. The page size is 250, and getPath switches between the list path
 * and a per-player path depending on the method type and $id.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.RosterPlayerCollection;
import com.brareno.android.api.models.v2.result.RosterPlayerResponse;

import java.util.Locale;

public class RosterPlayersApiParams extends ApiParams<RosterPlayerResponse, RosterPlayerCollection>{

    private final static transient String PATH_FORMAT = "players/%s";
    private final static transient String PATH="players";
    private static final transient int PAGE_ITEM_COUNT = 250;


    /**
     * ids
     */
    public String $id;
    /**
     * Filter ids set by the caller. They are not part of the path.
     */
    public String org_id;
    public String team_id;
    public String roster_id;
    public String persona_id;
    public String season_id;

    public RosterPlayersApiParams(){
        super(RosterPlayerResponse.class, RosterPlayerCollection.class);
        // per_page is inherited; the constructor overwrites it with 250 on every instance.
        per_page = PAGE_ITEM_COUNT;
    }

    @Override
    public String getPath(int methodType) {
        // Types 0 and 2 with id "8" give "players/8". Any other type, or a null id, gives
        // "players", so type 1 always uses the list path.
        if (methodType == 0 && $id != null) {
            return String.format(Locale.US, PATH_FORMAT, $id);
        } else if (methodType == 2 && $id != null) {
            return String.format(Locale.US, PATH_FORMAT, $id);
        } else {
            return PATH;
        }

    }
}
