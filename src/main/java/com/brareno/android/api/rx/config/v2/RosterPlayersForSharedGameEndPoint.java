/*
 * Configures a request to "players/roster_players_for_shared_game" whose results map to
 * RosterPlayer, filtered by game id and team id.
 */
package com.brareno.android.api.rx.config.v2;

import com.brareno.android.api.realm.models.v2.RosterPlayer;
import com.brareno.android.api.rx.config.EndPointConfig;

public class RosterPlayersForSharedGameEndPoint extends EndPointConfig<RosterPlayer> {

    private static final transient String PATH = "players/roster_players_for_shared_game";
    private static final transient int PAGE_ITEM_COUNT = 250;
    public String game_id;
    public String team_id;

    public RosterPlayersForSharedGameEndPoint() {
        super(RosterPlayer.class);
        // Sets the inherited per_page field from the constant, so each page asks for 250 items.
        per_page = PAGE_ITEM_COUNT;
    }

    @Override public String getPath() {
        return PATH;
    }
}
