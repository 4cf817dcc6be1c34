/*
 * Identifies a league by id, name and abbreviation; Team lists these.
 */
package com.brareno.android.api.models.v1;

import com.brareno.android.api.models.v2.Model;

public class League extends Model {

    public int id;
    public String name;
    public String abbrev;

}
