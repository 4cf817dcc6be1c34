/*
 * Configures a V1 request for teams: the index when built without an id, or one team when given a
 * positive id. The id travels only in the path, while the public lists and raw_query_params feed
 * the query string.
 */
package com.brareno.android.api.rx.config.v1;

import com.brareno.android.api.realm.models.v1.Team;
import com.brareno.android.api.rx.config.EndPointConfig;

import java.util.ArrayList;
import java.util.Locale;

public class TeamsEndPoint extends EndPointConfig<Team> {
    private static final transient String PATH_FORMAT_STRING = "teams/%d";
    private static final String INDEX_PATH = "/teams";
    private static final String SHOW_PATH = "/teams/%d";
    public ArrayList<Integer> league_ids;
    public ArrayList<Integer> site_id;
    public ArrayList<Integer> team_ids;
    /**
     * Null keeps buildUrl from appending raw text; set it to already-encoded parameters to add
     * them after the encoded ones.
     */
    public String raw_query_params = null;
    /**
     * The $ prefix keeps this public field out of the query string.
     */
    public int $team_id;

    /**
     * Requests the team index
     */
    public TeamsEndPoint() {
        super(Team.class);
        setup();
    }

    /**
     * Requests a single team by its id
     */
    public TeamsEndPoint(int team_id) {
        super(Team.class);
        $team_id = team_id;
        setup();
    }

    private void setup() {
        this.setApiVersionV1();
        this.setSportsVersionV1();
    }

    @Override
    public String getPath() {
        // e.g. id 42 gives /teams/42; zero or a negative id gives /teams.
        return ($team_id > 0) ? String.format(Locale.US, SHOW_PATH, $team_id) : INDEX_PATH;
    }
}
