/*
 * Model subclass carrying a single RosterInvite object in its public result field.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.Model;
import com.brareno.android.api.models.v2.RosterInvite;

public class RosterInviteResponse extends Model {

	public RosterInvite result;

	public RosterInviteResponse() {
		super();
	}
}
