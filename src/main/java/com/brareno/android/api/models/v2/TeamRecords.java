/*
 * One team's standings record, with stat values held as string key/value pairs and a flag for a
 * required tiebreak.
 */
package com.brareno.android.api.models.v2;

import java.util.HashMap;

public class TeamRecords extends Model {
    public HashMap<String, String> values;
    public String subseason_id;
    public String team_id;
    public String team_name;
    public boolean tiebreak_required;
}
