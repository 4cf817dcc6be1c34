/*
 * Holds one game's data for the first API version as public fields: both teams' names, logos and
 * abbreviations, scores, status, notes and timestamps.
 */
package com.brareno.android.api.models.v1;

import org.joda.time.DateTime;

public class Game{

    public int id;
    public String home_team_name;
    public String home_team_logo;
    public String home_team_logo_large_square;
    public String away_team_name;
    public String away_team_logo;
    public String away_team_logo_large_square;
    public String home_team_abbrev;
    public String away_team_abbrev;
    public int sport_id;
    public int subseason_id;

    // flag for deciding the home team
    public boolean team_1_is_home;

    /**
     * Teams are identified by position here, while names and logos are split by home and away;
     * team_1_is_home links the two.
     */
    public int team_1_id;
    public int team_2_id;

    public String team_2_name;
    /**
     * Scores arrive as strings rather than numbers, so they must be parsed before any arithmetic.
     */
    public String home_team_score_api;
    public String away_team_score_api;
    public String scoring_type;
    public boolean half_point_scorable;
    public int event_id;
    public int game_id;
    public String status;
    public int image_id;
    public String notes;
    public int affects_standings;

    public DateTime created_at;
    public DateTime updated_at;

    public DateTime submitted_on;

    public boolean enable_live_webcast;
}
