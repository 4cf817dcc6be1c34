/*
 * A node in a standings tree: it holds the team records at this node and nests further Standings
 * nodes under childNodes.
 */
package com.brareno.android.api.models.v2;

import java.util.List;

public class Standings extends Model {
    public String standings_node_id;
    public String standings_node_name;
    public String standings_node_type;
    public String flight_stage_id;
    public List<TeamRecords> teamRecords;
    public List<Standings> childNodes;
}
