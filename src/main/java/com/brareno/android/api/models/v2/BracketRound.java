/*
 * One numbered round of a Bracket, with a title, a bring-in flag and its BracketNode list.
 */
package com.brareno.android.api.models.v2;

import java.util.List;

public class BracketRound extends Model {
    public String id;
    public int round;
    public boolean bring_in_round;
    public String title;

    public List<BracketNode> bracket_nodes;
}
