/*
 * Configures a V1 request for a count of teams at /teams/count, filtered by the public fields that
 * buildUrl sends as query parameters.
 */
package com.brareno.android.api.rx.config.v1;

import com.brareno.android.api.realm.models.v1.TeamsCount;
import com.brareno.android.api.rx.config.EndPointConfig;

import java.util.ArrayList;

public class TeamsCountEndPoint extends EndPointConfig<TeamsCount> {
    private static final String PATH = "/teams/count";
    public ArrayList<Integer> league_ids;
    public ArrayList<Integer> site_id;
    public ArrayList<Integer> team_ids;
    /**
     * These booleans are primitives, so both are always sent, as false until set; the id lists
     * above are sent as name[] parameters only when non-null.
     */
    public boolean remove_private;
    public boolean current_subseason_only;

    public TeamsCountEndPoint() {
        super(TeamsCount.class);
        this.setup();
    }

    private void setup() {
        this.setApiVersionV1();
        this.setSportsVersionV1();
    }

    @Override
    public String getPath() {
        return PATH;
    }

}
