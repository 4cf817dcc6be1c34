/*
 * Model subclass carrying a single RosterPlayer object in its public result field.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.Model;
import com.brareno.android.api.models.v2.RosterPlayer;

public class RosterPlayerResponse extends Model {

	public RosterPlayer result;

	public RosterPlayerResponse(){
		super();
	}
}
