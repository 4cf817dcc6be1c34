/*
 * Model subclass carrying a list of FlightStage objects in a public result field.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.FlightStage;
import com.brareno.android.api.models.v2.Model;

import java.util.List;

public class FlightStageCollection extends Model {
    public List<FlightStage> result;
}
