/*
 * Model subclass holding an ArrayList of Event objects in a public result field, null until
 * assigned.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.Event;
import com.brareno.android.api.models.v2.Model;

import java.util.ArrayList;

public class EventCollection extends Model {

	public ArrayList<Event> result;

	public EventCollection() 
	{
		super();
	}
}
