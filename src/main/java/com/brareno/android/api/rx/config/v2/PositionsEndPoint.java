/*
 * Configures a request for the positions of one sport, with results mapped to Position.
 */
package com.brareno.android.api.rx.config.v2;

import com.brareno.android.api.realm.models.v2.Position;
import com.brareno.android.api.rx.config.EndPointConfig;

public class PositionsEndPoint extends EndPointConfig<Position> {
    public String $sport_id;

    private transient static final String PATH_FORMAT = "/sports/%s/positions";

    public PositionsEndPoint(int sportId) {
        super(Position.class);
        // The id is stored as a string and substituted into the path, so sportId 7 gives
        // "/sports/7/positions".
        this.$sport_id = String.valueOf(sportId);
    }

    @Override
    public String getPath() {
        return String.format(PATH_FORMAT, $sport_id);
    }
}
