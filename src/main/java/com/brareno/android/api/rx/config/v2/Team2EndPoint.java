/*
 * Configures a request for a single team, mapped to Team2, where the caller sets $team_id after
 * construction.
 */
package com.brareno.android.api.rx.config.v2;

import com.brareno.android.api.realm.models.v2.Team2;
import com.brareno.android.api.rx.config.EndPointConfig;

import java.util.Locale;

public class Team2EndPoint extends EndPointConfig<Team2> {

    public String $team_id;

    public static final transient String PATH_FORMAT = "/teams/%s";

    public Team2EndPoint() {
        super(Team2.class);
    }

    @Override public String getPath() {
        // A null id is replaced by an empty string, so the path becomes "/teams/" rather than
        // "/teams/null". An id of "15" gives "/teams/15".
        if ($team_id != null) {
            return String.format(Locale.US, PATH_FORMAT, $team_id);
        } else {
            return String.format(Locale.US, PATH_FORMAT, "");
        }
    }
}
