/*
 * Team data from the API, with helpers that pull ids out of its nested season lists and its org id
 * array. The season lookups walk seasons, and their subseasons, in list order, return the first
 * match and use 0 to mean none was found. Permissions and Variable are plain nested holders.
 */
package com.brareno.android.api.models.v2;

import java.util.List;

public class Team extends Model {
    public int id;
    public String team_id;
    public String name;
    public int[] org_id;
    public String short_name;
    public String abbrev;
    public String primary_color;
    public String secondary_color;

    public Permissions permissions;
    public List<Season> seasons;
    public int sport_id;
    public String sport_name;
    public boolean sport_stat_enabled;
    public String gender;
    public String home_city;
    public String home_state;
    public String home_club;
    public String home_country;
    public int platform_team_id;
    public String placeholder_id;
    public int seed;
    public String timezone;

    public List<Variable> team_variables;
    public List<Variable> player_variables;
    public List<Variable> coach_variables;

    /**
     * Returns the id of the first season flagged current; if several are flagged, only the
     * earliest in the list counts.
     */
    public int getCurrentSeasonId() {
        if (seasons != null) {
            for(Season season : seasons) {
                if(season.current) {
                    return season.id;
                }
            }
        }
        return 0;
    }

    /**
     * Finds which season owns a subseason id: for subseason 12 listed under season 5 this returns
     * 5. An unknown id, or null lists, give 0.
     */
    public int getSeasonFromSubSeason(int subSeasonId) {
        if (seasons != null) {
            for (Season season : seasons) {
                if (season.subseasons != null) {
                    for (Subseason subseason : season.subseasons) {
                        if (subseason.id == subSeasonId) {
                            return season.id;
                        }
                    }
                }
            }
        }
        return 0;
    }

    public class Permissions{
        public boolean read;
        public boolean write;
    }

    public class Variable{
        public String name;
        public String description;
    }

    /**
     * Only the first org id is used; a null or empty array gives 0.
     */
    public int getOrgId() {
        if (org_id != null && org_id.length != 0) {
            return org_id[0];
        } else {
            return 0;
        }
    }
}
