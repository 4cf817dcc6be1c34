/*
 * Model subclass carrying one StandingsModule in its public result field.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.Model;
import com.brareno.android.api.models.v2.StandingsModule;

public class StandingsModuleResponse extends Model {

    public StandingsModule result;

}
