/*
 * Holds roster players in a public result list, with a lookup by persona id and an in-place sort.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.Model;
import com.brareno.android.api.models.v2.RosterPlayer;

import java.util.Collections;
import java.util.List;

public class RosterPlayerCollection extends Model {

	public List<RosterPlayer> result;

	public RosterPlayerCollection(){
		super();
	}
	public RosterPlayer getByPersona(int id)
	{
		// Linear scan returning the first player whose persona_id matches, or null; result must be
		// non-null.
		for(RosterPlayer rp : result)
		{
			if(rp.persona_id == id)
				return rp;
		}
		return null;
	}
	public void sort()
	{
		// Sorts result in place by RosterPlayer's natural ordering, so later lookups and readers
		// see the new order.
		Collections.sort(result);
	}
}
