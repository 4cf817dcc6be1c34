/*
 * Describes one bracket with its flight and flight stage labels; its rounds hold BracketRound,
 * which holds BracketNode, and each node holds a Game.
 */
package com.brareno.android.api.models.v2;

import java.util.List;

public class Bracket extends Model {
    public String id;
    public String bracket_type;
    public String label;
    public String label_display;
    public int position;
    public String flight_name;
    public String flight_abbrev;
    public String flight_short_name;
    public String flight_stage_id;
    public String flight_stage_name;

    public List<BracketRound> bracket_rounds;
}
