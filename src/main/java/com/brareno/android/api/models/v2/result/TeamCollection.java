/*
 * Model subclass carrying a list of Team objects in its public result field.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.Model;
import com.brareno.android.api.models.v2.Team;

import java.util.List;

public class TeamCollection extends Model {

	public List<Team> result;

	public TeamCollection(){
		super();
	}
}
