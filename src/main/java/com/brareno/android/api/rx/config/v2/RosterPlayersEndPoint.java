/*
 * Configures a request for RosterPlayer records. Its path depends on the method code and on $id,
 * and public fields carry org, team, roster, season and persona filters.
 */
package com.brareno.android.api.rx.config.v2;

import com.brareno.android.api.realm.models.v2.RosterPlayer;
import com.brareno.android.api.rx.config.EndPointConfig;

import java.util.Locale;

public class RosterPlayersEndPoint extends EndPointConfig<RosterPlayer> {

    private static final transient String PATH = "players";
    private static final transient String PATH_FORMAT = "players/%s";

    private static final transient int PAGE_ITEM_COUNT = 250;

    public String $id;
    public String org_id;
    public String team_id;
    public String roster_id;
    public String season_id;
    public String persona_id;

    public RosterPlayersEndPoint() {
        super(RosterPlayer.class);
    }

    @Override public String getPath() {
        // With method code 0 or 2 and a non-null $id, the id is appended, so $id "42" gives
        // "players/42". Any other method code, or a null $id, gives "players".
        if (getMethod() == 0 && $id != null) {
            return String.format(Locale.US, PATH_FORMAT, $id);
        }
        else if (getMethod() == 2 && $id != null) {
            return String.format(Locale.US, PATH_FORMAT, $id);
        }
        else {
            return PATH;
        }
    }
}
