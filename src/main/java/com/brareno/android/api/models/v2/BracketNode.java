/*
 * One bracket slot with its Game, a bye value and the ids of winner and loser nodes.
 */
package com.brareno.android.api.models.v2;

public class BracketNode extends Model {
    public String id;
    public String bye;
    public String winner_node_id;
    public String loser_node_id;

    public Game game;
}
