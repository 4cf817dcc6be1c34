/*
 * Model subclass carrying a list of Roster objects in its public result field.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.Model;
import com.brareno.android.api.models.v2.Roster;

import java.util.List;

public class RosterCollection extends Model {

	public List<Roster> result;

	public RosterCollection(){
		super();
	}
}
