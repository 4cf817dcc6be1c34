/*
 * Configures a V1 team search against team_finder, whose query string buildUrl builds by
 * reflection from this class's public fields.
 */
package com.brareno.android.api.rx.config.v1;

import com.brareno.android.api.realm.models.v1.Team;
import com.brareno.android.api.rx.config.EndPointConfig;

import java.util.ArrayList;

public class FindTeamsEndPoint extends EndPointConfig<Team> {
	private static final transient String PATH_FORMAT_STRING = "team_finder";
	/**
	 * Each list is sent as repeated name[] parameters, e.g. league_id [4, 9] gives league_id[]=4
	 * and league_id[]=9; a null list adds nothing.
	 */
	public ArrayList<Integer> league_id;
	public ArrayList<Integer> site_id;
	public ArrayList<Integer> team_id;
	/**
	 * Being a primitive, this is never null, so it is always sent, as false until set.
	 */
	public boolean auto_complete;
	public String query;
	/**
	 * buildUrl appends this text unencoded after the encoded parameters, joined with & or ?, so it
	 * must already be valid query text.
	 */
	public String raw_query_params = "remove_private=true&current_subseason_only=true&" +
			"chaining[methods][]=league_name&" +
			"chaining[methods][]=abbrev&" +
			"chaining[methods][]=site_name&" +
			"chaining[methods][]=sport_name&" +
			"chaining[methods][]=thumbnails&" +
			"chaining[methods][]=subseason_team_instance_mapping&" +
			"chaining[methods][]=current_subseason_ids&" +
			"chaining[only][]=id&" +
			"chaining[only][]=name&" +
			"chaining[only][]=button_title&" +
			"chaining[only][]=primary_color&" +
			"chaining[only][]=sport_id";

	public FindTeamsEndPoint(String currentQuery) {
		super(Team.class);
		this.query = currentQuery;
		setApiVersionV1();
		setSportsVersionV1();
	}

	@Override
	public String getPath() {
		return PATH_FORMAT_STRING;
	}

	/**
	 * @param newQuery The new query value
	 */
	public void setQuery(String newQuery) {
		query = newQuery;
	}

	public void setAutoComplete(boolean value) {
		auto_complete = value;
	}

}
