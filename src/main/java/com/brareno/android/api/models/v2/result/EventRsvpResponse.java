/*
 * Model subclass carrying a single Rsvp object in its public result field.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.Model;
import com.brareno.android.api.models.v2.Rsvp;

public class EventRsvpResponse extends Model {

	public Rsvp result;
	
	public EventRsvpResponse(){
		super();
	}
}
