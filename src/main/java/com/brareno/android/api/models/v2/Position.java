/*
 * A sport position with name, abbreviation and numeric position.
 */
package com.brareno.android.api.models.v2;

public class Position extends Model {
    public int id;
    public int sport_id;
    public String name;
    public String abbrev;
    public int position;
}
