/*
 * Model subclass carrying a single Event in its public result field.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.Event;
import com.brareno.android.api.models.v2.Model;

public class EventResponse extends Model {

	public Event result;
	
	public EventResponse() 
	{		
	}

}
