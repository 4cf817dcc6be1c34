/*
 * Parameters for one flight stage's brackets. Brackets serves as both model classes, so either
 * response mode parses into it.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.Brackets;

public class BracketsApiParams extends ApiParams {

    private static final transient String PATH = "/brackets";

    public String flight_stage_id;

    public BracketsApiParams(String flightStageId) {
        super(Brackets.class, Brackets.class);

        flight_stage_id = flightStageId;
    }

    @Override
    public String getPath(int httpCommand) {
        return PATH;
    }
}
