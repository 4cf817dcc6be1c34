/*
 * Model subclass carrying a single Team in its public result field.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.Model;
import com.brareno.android.api.models.v2.Team;

public class TeamResponse extends Model {

	public Team result;
	
	public TeamResponse() 
	{		
	}
}
