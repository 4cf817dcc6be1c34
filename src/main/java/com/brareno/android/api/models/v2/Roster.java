/*
 * A roster's players with a selected index.
 */
package com.brareno.android.api.models.v2;

import java.util.List;

public class Roster extends Model{

    public String id;
    public List<RosterPlayer> roster_players;

    public int selected;

    /**
     * An out-of-range index resets to 0 before the read, and an empty list returns null; selected
     * 5 with three players becomes 0.
     */
    public RosterPlayer getSelected() {
        if (selected >= roster_players.size()) {
            selected = 0;
        }

        if (roster_players.isEmpty()) {
            return null;
        }

        return roster_players.get(selected);
    }
}
