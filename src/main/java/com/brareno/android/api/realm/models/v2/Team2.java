/*
 * Team2 is a Realm-stored team record: plain fields and accessors, lists of seasons and of coach,
 * player and team variables, and a permissions object. Its helper methods walk the season list to
 * find the season that holds the current subseason or a given subseason id, and return null or 0
 * when nothing matches. setRealmId does not store its argument. It pushes the team's own id down
 * to every variable in the three lists and then to permissions, so those children must be filled
 * in before it is called.
 */
package com.brareno.android.api.realm.models.v2;

import com.brareno.android.api.realm.models.RealmInt;
import com.brareno.android.api.realm.utils.TeamModelUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Team2 extends RealmObject {

	/**
	 * Primary key of the stored team, and the value that setRealmId copies into each variable and
	 * into permissions.
	 */
	@PrimaryKey
	private int id;
	private String name;
	private String short_name;
	private String abbrev;
	private String team_id;
	private String placeholder_id;
	private int seed;
	private int sport_id;
	private RealmList<RealmInt> org_id;
	private String secondary_color;
	private String gender;
	private String home_club;
	private String home_city;
	private String home_state;
	private String home_country;
	private int platform_team_id;
	private String sport_name;
	private String timezone;
	private boolean sport_stat_enabled;
	private RealmList<Season2> seasons;
	private RealmList<Variable> coach_variables;
	private RealmList<Variable> player_variables;
	private RealmList<Variable> team_variables;
	private Permissions permissions;
	private Date realmUpdatedAt;
	private String json;
	private int realmId;
	private String primary_color;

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

	public String getShort_name() {
		return short_name;
	}

	public void setShort_name(String short_name) {
		this.short_name = short_name;
	}

	public String getAbbrev() {
		return abbrev;
	}

	public void setAbbrev(String abbrev) {
		this.abbrev = abbrev;
	}

	public String getTeam_id() {
		return team_id;
	}

	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}

	public String getPlaceholder_id() {
		return placeholder_id;
	}

	public void setPlaceholder_id(String placeholder_id) {
		this.placeholder_id = placeholder_id;
	}

	public int getSeed() {
		return seed;
	}

	public void setSeed(int seed) {
		this.seed = seed;
	}

	public int getSport_id() {
		return sport_id;
	}

	public void setSport_id(int sport_id) {
		this.sport_id = sport_id;
	}

	public RealmList<RealmInt> getOrg_id() {
		return org_id;
	}

	public void setOrg_id(RealmList<RealmInt> org_id) {
		this.org_id = org_id;
	}

	public String getSecondary_color() {
		return secondary_color;
	}

	public void setSecondary_color(String secondary_color) {
		this.secondary_color = secondary_color;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getHome_club() {
		return home_club;
	}

	public void setHome_club(String home_club) {
		this.home_club = home_club;
	}

	public String getHome_city() {
		return home_city;
	}

	public void setHome_city(String home_city) {
		this.home_city = home_city;
	}

	public String getHome_state() {
		return home_state;
	}

	public void setHome_state(String home_state) {
		this.home_state = home_state;
	}

	public String getHome_country() {
		return home_country;
	}

	public void setHome_country(String home_country) {
		this.home_country = home_country;
	}

	public int getPlatform_team_id() {
		return platform_team_id;
	}

	public void setPlatform_team_id(int platform_team_id) {
		this.platform_team_id = platform_team_id;
	}

	public String getSport_name() {
		return sport_name;
	}

	public void setSport_name(String sport_name) {
		this.sport_name = sport_name;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public boolean isSport_stat_enabled() {
		return sport_stat_enabled;
	}

	public void setSport_stat_enabled(boolean sport_stat_enabled) {
		this.sport_stat_enabled = sport_stat_enabled;
	}

	public RealmList<Season2> getSeasons() {
		return seasons;
	}

	public void setSeasons(RealmList<Season2> seasons) {
		this.seasons = seasons;
	}

	public RealmList<Variable> getCoach_variables() {
		return coach_variables;
	}

	public void setCoach_variables(RealmList<Variable> coach_variables) {
		this.coach_variables = coach_variables;
	}

	public RealmList<Variable> getPlayer_variables() {
		return player_variables;
	}

	public void setPlayer_variables(RealmList<Variable> player_variables) {
		this.player_variables = player_variables;
	}

	public RealmList<Variable> getTeam_variables() {
		return team_variables;
	}

	public void setTeam_variables(RealmList<Variable> team_variables) {
		this.team_variables = team_variables;
	}

	public Permissions getPermissions() {
		return permissions;
	}

	public void setPermissions(Permissions permissions) {
		this.permissions = permissions;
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

	public int getRealmId() {
		return realmId;
	}

	// Passes this team's id on to its variables and permissions; the argument is not used.
	public void setRealmId(int realmId) {
		// Order matters only for failures: the three variable lists are updated first, then
		// permissions. All of these must be non-null or the call throws part-way through.
		setSubmodelTeamIds();
		permissions.setRealmId(id);
	}

	public String getPrimary_color() {
		return primary_color;
	}

	public void setPrimary_color(String primary_color) {
		this.primary_color = primary_color;
	}

	/**
	 * Maps a missing current season to 0. For example, if no subseason is flagged current,
	 * getCurrentSeason returns null and this returns 0.
	 */
	public int getCurrentSeasonId() {
		Season2 currentSeason = getCurrentSeason();
		return currentSeason == null ? 0 : currentSeason.getId();
	}

	/**
	 * Scans seasons in list order and returns the first season that has any subseason flagged
	 * current. Seasons whose subseason list is null are skipped, and a null season list gives
	 * null.
	 */
	public Season2 getCurrentSeason(){
		if (seasons == null) {
			return null;
		}
		for (Season2 season : seasons) {
			if (season.getSubseasons() == null) {
				continue;
			}
			for (Subseason2 subseason : season.getSubseasons()) {
				if (subseason.isCurrent()) {
					return season;
				}
			}
		}
		return null;
	}

	/**
	 * Iterates each of the three lists without a null check, so all three must be non-null; an
	 * empty list simply does nothing. Each Variable receives this team's id through its
	 * setRealmId.
	 */
	public void setSubmodelTeamIds(){
		for( Variable variable : team_variables){
			variable.setRealmId(id);
		}
		for( Variable variable : player_variables){
			variable.setRealmId(id);
		}
		for( Variable variable : coach_variables){
			variable.setRealmId(id);
		}
	}

	/**
	 * The int color comes entirely from TeamModelUtils; whatever it does with a null or
	 * unparseable primary color applies here too.
	 */
	public int getTeamColor(){
		return TeamModelUtils.getTeamColor(getPrimary_color());
	}

	/**
	 * Returns the id of the first season whose subseasons contain the given id, else 0. For
	 * example, with seasons 7 {70, 71} and 8 {80}, an input of 80 gives 8 and an input of 99 gives
	 * 0.
	 */
	public int getSeasonFromSubSeason(int subSeasonId){
		if(getSeasons() != null) {
			for (Season2 s : getSeasons()) {
				if (s.getSubseasons() != null) {
					for (Subseason2 ss : s.getSubseasons()) {
						if(ss.getId() == subSeasonId){
							return s.getId();
						}
					}
				}
			}
		}

		return 0;
	}


}
