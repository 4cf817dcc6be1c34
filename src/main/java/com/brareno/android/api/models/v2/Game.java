/*
 * One scheduled game with its teams, status, bye and time flags, venue, game number and a
 * string-keyed score map; home_team_id names the home team.
 */
package com.brareno.android.api.models.v2;

import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class Game extends Model {

    public String id;
    public List<Team> teams;
    public String status;
    public boolean bye;
    public DateTime starts_at;
    public DateTime ends_at;
    public int subvenue_id;
    public String subvenue_name;
    public boolean tbd_time;
    public HashMap<String, Integer> scores;
    public int game_number;
    public String home_team_id;

}
