/*
 * Stores one team as a Realm row with its colours, sport, sites, leagues, seasons, team instances
 * and subseason-to-instance mappings, plus a raw JSON string. Besides plain accessors it derives
 * values from these lists. The first entry of current_subseason_ids is matched against the
 * mappings to find the current team instance, and against the seasons' subseasons to find the
 * current season id. setRealmId must run after the mappings hold their subseason and team instance
 * ids, because it builds their primary keys from those ids.
 */
package com.brareno.android.api.realm.models.v1;

import com.brareno.android.api.realm.models.RealmInt;
import com.brareno.android.api.realm.utils.TeamModelUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Team extends RealmObject {

    @PrimaryKey
    private int id;
    private String name;
    private int sport_id;
    private String sport_name;
    /**
     * Ints wrapped in RealmInt, since the list holds Realm objects; both lookup methods use only
     * its first element.
     */
    private RealmList<RealmInt> current_subseason_ids;
    private String primary_color;
    private String secondary_color;
    private RealmList<Sites> sites;
    private Thumbnails thumbnails;
    private Date realmUpdatedAt;
    private RealmList<League> leagues;
    /**
     * Stored next to the typed fields but not parsed or kept in sync with them here.
     */
    private String json;
    private RealmList<TeamInstance> team_instances;
    /**
     * Each element's String primary key is built by setRealmId from its own two ids.
     */
    private RealmList<SubseasonTeamInstanceMapping> subseason_team_instance_mapping;
    private RealmList<Season> seasons;
    private String league_name;
    private String site_name;
    private String button_title;
    private String abbrev;

    @Ignore
    private int realmId;

    public Team(){
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSport_id() {
        return sport_id;
    }

    public void setSport_id(int sport_id) {
        this.sport_id = sport_id;
    }

    public String getSport_name() {
        return sport_name;
    }

    public void setSport_name(String sport_name) {
        this.sport_name = sport_name;
    }

    public RealmList<RealmInt> getCurrent_subseason_ids() {
        return current_subseason_ids;
    }

    public void setCurrent_subseason_ids(RealmList<RealmInt> current_subseason_ids) {
        this.current_subseason_ids = current_subseason_ids;
    }

    public String getPrimary_color() {
        return primary_color;
    }

    public void setPrimary_color(String primary_color) {
        this.primary_color = primary_color;
    }

    public String getSecondary_color() {
        return secondary_color;
    }

    public void setSecondary_color(String secondary_color) {
        this.secondary_color = secondary_color;
    }

    public RealmList<Sites> getSites() {
        return sites;
    }

    public void setSites(RealmList<Sites> sites) {
        this.sites = sites;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(Thumbnails thumbnails) {
        this.thumbnails = thumbnails;
    }

    public RealmList<League> getLeagues() {
        return leagues;
    }

    public void setLeagues(RealmList<League> leagues) {
        this.leagues = leagues;
    }

    public Date getRealmUpdatedAt() {
        return realmUpdatedAt;
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public RealmList<TeamInstance> getTeam_instances() {
        return team_instances;
    }

    public void setTeam_instances(RealmList<TeamInstance> team_instances) {
        this.team_instances = team_instances;
    }

    public RealmList<SubseasonTeamInstanceMapping> getSubseason_team_instance_mapping() {
        return subseason_team_instance_mapping;
    }

    public void setSubseason_team_instance_mapping(RealmList<SubseasonTeamInstanceMapping> subseason_team_instance_mapping) {
        this.subseason_team_instance_mapping = subseason_team_instance_mapping;
    }

    public RealmList<Season> getSeasons() {
        return seasons;
    }

    public void setSeasons(RealmList<Season> seasons) {
        this.seasons = seasons;
    }

    public String getLeague_name() {
        return league_name;
    }

    public void setLeague_name(String league_name) {
        this.league_name = league_name;
    }

    public String getSite_name() {
        return site_name;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }

    public int getRealmId() {
        return realmId;
    }

    // The argument is unused; this rebuilds the primary keys of the subseason mappings.
    public void setRealmId(int realmId) {
        // When the list is null nothing happens; otherwise each mapping's key is rebuilt in list
        // order.
        if (getSubseason_team_instance_mapping() != null) {
            for (SubseasonTeamInstanceMapping subseasonTeamInstanceMapping : getSubseason_team_instance_mapping()) {
                subseasonTeamInstanceMapping.setRealmId(0);
            }
        }
    }

    public String getButton_title() {
        return button_title;
    }

    public void setButton_title(String button_title) {
        this.button_title = button_title;
    }

    public String getAbbrev() {
        return abbrev;
    }

    public void setAbbrev(String abbrev) {
        this.abbrev = abbrev;
    }

    /**
     * Scans the mappings in list order and returns the team instance id of the first one whose
     * subseason matches the first current subseason id, or -1 when nothing matches. For example,
     * current ids [5, 9] with mappings (3→11) and (5→20) give 20, and subseason 9 is never
     * considered.
     */
    public int getCurrentTeamInstanceId(){
        int teamInstanceID = -1;
        // Searching starts only when both lists have entries; otherwise the method falls through
        // to -1.
        if(getCurrent_subseason_ids() != null && getCurrent_subseason_ids().size() > 0 && getSubseason_team_instance_mapping().size()>0) {
            RealmInt firstSubseasonId = getCurrent_subseason_ids().first();
            // A null first element also leads to -1 instead of a failed unwrap.
            if (firstSubseasonId != null) {
                int currentSub = firstSubseasonId.getVal();
                for (SubseasonTeamInstanceMapping sub : getSubseason_team_instance_mapping()) {
                    if (currentSub == sub.getSubseason_id()) {
                        return sub.getTeam_instance_id();
                    }
                }
            }
        }
        return teamInstanceID;
    }

    /**
     * Walks every season and its subseasons in order and returns the season_id stored on the first
     * Subseason whose id equals the first current subseason id; with none found, or no current
     * ids, it returns -1. For example, first current id 8 in a season whose subseasons are 4 and 8
     * returns the season_id of subseason 8.
     */
    public int getCurrentSeasonId() {
        int subseasonID = -1;
        // Find the season that contains the first current subseason.
        if (getCurrent_subseason_ids() != null && getCurrent_subseason_ids().size() != 0) {
            int currentSub = getCurrent_subseason_ids().first().getVal();
            for (Season season: getSeasons()) {
                for (Subseason sub: season.getSubseasons()) {
                    if (currentSub == sub.getId()) {
                        return sub.getSeason_id();
                    }
                }
            }
        }
        return subseasonID;
    }

    /**
     * Hands the primary colour string to TeamModelUtils, which turns it into the int returned
     * here.
     */
    public int getTeamColor() {
        return TeamModelUtils.getTeamColor(getPrimary_color());
    }

    public String getTeamLogo() {
        // Returns an empty string when no thumbnails are linked, so callers get a String and not
        // null from this check.
        if (getThumbnails() == null) {
            return "";
        }
        return getThumbnails().getThumbnailUrl();
    }

}
