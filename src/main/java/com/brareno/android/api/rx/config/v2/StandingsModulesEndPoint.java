/*
 * Configures a request for the standings modules of one sport, with results mapped to
 * StandingsModule.
 */
package com.brareno.android.api.rx.config.v2;

import com.brareno.android.api.realm.models.v2.StandingsModule;
import com.brareno.android.api.rx.config.EndPointConfig;

import java.util.Locale;

public class StandingsModulesEndPoint extends EndPointConfig<StandingsModule> {
    private static final transient String PATH_FORMAT_STRING = "sports/%d/standings_modules";

    public int $sport_id;

    public StandingsModulesEndPoint(int sportId) {
        super(StandingsModule.class);
        this.$sport_id = sportId;
    }

    @Override public String getPath() {
        // The %d conversion formats the int id with Locale.US, so sport 12 gives
        // "sports/12/standings_modules" whatever the device locale.
        return String.format(Locale.US, PATH_FORMAT_STRING, $sport_id);
    }
}
