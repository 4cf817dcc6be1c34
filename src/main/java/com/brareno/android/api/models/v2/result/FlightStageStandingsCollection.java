/*
 * Despite the collection name, result holds one Standings object, not a list.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.Model;
import com.brareno.android.api.models.v2.Standings;

public class FlightStageStandingsCollection extends Model {
    public Standings result;
}
