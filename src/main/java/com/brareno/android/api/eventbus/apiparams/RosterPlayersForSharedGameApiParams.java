/*
 * Parameters for the roster players linked to a shared game. The path is always fixed, the page
 * size is 250, and the game and team ids are caller-set fields outside the path.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.RosterPlayerCollection;
import com.brareno.android.api.models.v2.result.RosterPlayerResponse;

public class RosterPlayersForSharedGameApiParams extends ApiParams<RosterPlayerResponse, RosterPlayerCollection>{

    private final static transient String PATH = "players/roster_players_for_shared_game";
    private static final transient int PAGE_ITEM_COUNT = 250;


    /**
     * ids
     */
    public String game_id;
    public String team_id;

    public RosterPlayersForSharedGameApiParams(){
        super(RosterPlayerResponse.class, RosterPlayerCollection.class);
        // Overwrites the inherited per_page with 250 for every instance.
        per_page = PAGE_ITEM_COUNT;
    }

    @Override
    public String getPath(int methodType) {
        return PATH;
    }
}
