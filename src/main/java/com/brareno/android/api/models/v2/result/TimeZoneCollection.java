/*
 * Holds an ArrayList of the package's own TimeZone model, not java.util.TimeZone, in public
 * result.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.Model;
import com.brareno.android.api.models.v2.TimeZone;

import java.util.ArrayList;

public class TimeZoneCollection extends Model {

	public ArrayList<TimeZone> result;

	public TimeZoneCollection()
	{
		super();
	}
}
