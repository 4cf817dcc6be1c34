/*
 * One stage of a flight with its type, position and teams. Stages sort by type: pool first, then
 * single elimination, then double elimination, then any other type.
 */
package com.brareno.android.api.models.v2;

import java.util.List;

public class FlightStage extends Model implements Comparable<FlightStage>{
    public final String POOL_PLAY_TYPE = "pool";
    public final String SINGLE_ELIM_TYPE = "single_elim";
    public final String DOUBLE_ELIM_TYPE = "double_elim";

    public String id;
    public String flight_id;
    public String name;
    public String type;
    public int position;
    public List<TeamContext> teams;

    /**
     * Equal types give 0, and position is not consulted; two different unrecognized types also
     * give 0. For example, single_elim against double_elim passes both pool checks and returns -1.
     */
    @Override
    public int compareTo(FlightStage another) {
        int ret = 0;

        if (!type.equals(another.type)) {
            if (type.equals(POOL_PLAY_TYPE)) {
                ret = -1;
            } else if (another.type.equals(POOL_PLAY_TYPE)) {
                ret = 1;
            } else if (type.equals(SINGLE_ELIM_TYPE)) {
                ret = -1;
            } else if (another.type.equals(SINGLE_ELIM_TYPE)) {
                ret = 1;
            } else if (type.equals(DOUBLE_ELIM_TYPE)) {
                ret = -1;
            } else if (another.type.equals(DOUBLE_ELIM_TYPE)) {
                ret = 1;
            }
        }

        return ret;
    }

    public boolean isPool() {
        return POOL_PLAY_TYPE.equals(type);
    }

    public boolean isSingleElim() {
        return SINGLE_ELIM_TYPE.equals(type);
    }

    public boolean isDoubleElim() {
        return DOUBLE_ELIM_TYPE.equals(type);
    }
}
