/*
 * Holds a team's identity, colors, sport, current subseasons, sites and leagues, and keeps one
 * process-wide Team in a static slot. store() puts this instance there, and retrieveModel()
 * returns whichever was stored last, or null before any store.
 */
package com.brareno.android.api.models.v1;

import com.brareno.android.api.models.v2.Model;

import java.util.List;

public class Team extends Model {

    public int id;
    public String name;
    public String primary_color;
    public String secondary_color;
    public String sport_name;
    public int sport_id;
    public int[] current_subseason_ids;
    public String team_logo;
    public Thumbnails thumbnails;
    public List<Sites> sites;
    public List<League> leagues;

    private static Team sInstance;

    public static Team retrieveModel() {
        return sInstance == null ? null : sInstance;
    }

    public void store() {
        sInstance = this;
    }

    /**
     * Takes the first id, or 0 when the array is null or empty; {42, 7} gives 42.
     */
    public int getCurrentSubseason() {
        return current_subseason_ids == null || current_subseason_ids.length == 0 ? 0 :
                current_subseason_ids[0];
    }

    public int getBossOrgId() {
        return sites == null || sites.size() == 0 ? 0 : sites.get(0).boss_organization_id;
    }

    /**
     * A null or empty leagues list counts as solo.
     */
    public boolean isSoloTeam() {
        return leagues == null || leagues.size() == 0;
    }

    public class Sites{
        public int boss_organization_id;
    }

}
