/*
 * Holds event invitations in a public result list and filters them by invitation id. getById
 * delegates to getByIds with a one-element array, and getByInvitationId does the same with
 * getByInvitationIds.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.EventInvitation;
import com.brareno.android.api.models.v2.Model;

import java.util.ArrayList;

public class EventInvitationCollection extends Model {

	public ArrayList<EventInvitation> result;

	public ArrayList<EventInvitation> getByIds(int[] ids)
	{
		ArrayList<EventInvitation> ret = new ArrayList<EventInvitation>();
		// A null or empty id array returns the live result list itself rather than a copy.
		if(ids == null || ids.length == 0)
		{
			ret = result;
			return ret;
		}
		
		// Output keeps the order of result, not of ids; for example, result ids 5 then 3 with ids
		// {3, 5} gives 5 then 3.
		for(EventInvitation ei : result)
		{
			for(int id : ids)
			{
				if(ei.id == id)
				{
					ret.add(ei);
					break;
				}
			}
		}

		return ret;		
	}
	
	public EventInvitation getById(int id)
	{
		int[] ids = new int[]{id};
		ArrayList<EventInvitation> found = getByIds(ids);
		return found.isEmpty() ? null : found.get(0);
	}
	
	public ArrayList<EventInvitation> getByInvitationIds(int[] ids)
	{
		ArrayList<EventInvitation> ret = new ArrayList<EventInvitation>();

		// Unlike getByIds, no case is made for empty input: ids must be non-null, and an empty
		// array yields an empty list.
		for(EventInvitation ei : result)
		{
			for(int id : ids)
			{
				if(ei.id == id)
				{
					ret.add(ei);
					break;
				}
			}
		}

		return ret;		
	}
	
	public ArrayList<EventInvitation> getByInvitationId(int id)
	{
		int[] ids = new int[]{id};
		return getByInvitationIds(ids);
	}
}
