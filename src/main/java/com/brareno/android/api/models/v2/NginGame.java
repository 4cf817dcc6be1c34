/*
 * A game with an event, start time, status, notes and two GameTeam sides, each with an id, name,
 * home flag and a score as a string.
 */
package com.brareno.android.api.models.v2;

import org.joda.time.DateTime;

public class NginGame extends Model{
    public class GameTeam {
        public int id;
        public String name;
        public boolean is_home_team;
        public String score;
    }

    public int id;
    public String status;
    public DateTime start_date_time;
    public Event event;
    public int affects_standings;
    public String notes;
    public GameTeam team_1;
    public GameTeam team_2;
}
