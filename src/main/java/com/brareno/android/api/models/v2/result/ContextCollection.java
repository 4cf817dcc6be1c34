/*
 * Holds a mutable list of ContextModel entries and offers add, remove and lookup helpers, plus
 * typed views that filter it into team, tournament and league lists. Each typed getter builds a
 * fresh list, so changing it leaves the collection alone, while getContexts hands out the live
 * list itself. The typed getters, getContextById and getNumContexts tolerate a null list, and
 * addContextModel recreates one on demand.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.ContextModel;
import com.brareno.android.api.models.v2.LeagueContext;
import com.brareno.android.api.models.v2.Model;
import com.brareno.android.api.models.v2.TeamContext;
import com.brareno.android.api.models.v2.TournamentContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContextCollection extends Model {

	private ArrayList<ContextModel> result = new ArrayList<ContextModel>();

	public ContextCollection() {
	}

	public ArrayList<ContextModel> getContexts() {
		return result;
	}
	
	public void addContextModel(ContextModel context){
		// Recreates the list if it was set to null, and silently ignores a null context so lookups
		// never meet a null entry added here.
		if(result == null)
			result = new ArrayList<ContextModel>();
		if(context != null)
			result.add(context);
	}
	
	public void removeContextModel(ContextModel context){
		Iterator<ContextModel> iterator = result.iterator();
		ContextModel cm = null;
		while(iterator.hasNext()){
			cm = iterator.next();
			// Matches on type (compared with ==) and id rather than equals, and stops after the
			// first hit, so a duplicate entry stays in the list; context and each entry's id must
			// be non-null.
			if (cm.type == context.type && cm.id.equals(context.id))
			{
				iterator.remove();
				break;
			}
		}
	}
	
	public boolean hasContextModel(ContextModel context){
		for(ContextModel c : result){
			// Relies on ContextModel.equals, whereas removeContextModel matches by type and id.
			if(c.equals(context)){
				return true;
			}
		}
		return false;
	}

	public List<TeamContext> getTeamContexts() {
		List<TeamContext> al = new ArrayList<TeamContext>();
		if (result != null) {
			for (ContextModel cm : result) {
				if (cm instanceof TeamContext) {
					al.add((TeamContext)cm);
				}
			}
		}
		return al;
	}

	public List<TournamentContext> getTournamentContexts() {
		List<TournamentContext> al = new ArrayList<TournamentContext>();
		if (result != null) {
			for (ContextModel cm : result) {
				if (cm instanceof TournamentContext) {
					al.add((TournamentContext)cm);
				}
			}
		}
		return al;
	}

	public List<LeagueContext> getLeagueContexts() {
		List<LeagueContext> al = new ArrayList<LeagueContext>();
		if (result != null) {
			for (ContextModel cm : result) {
				if (cm instanceof LeagueContext) {
					al.add((LeagueContext)cm);
				}
			}
		}
		return al;
	}
	
	public ContextModel getContextById(String contextId) {
		if (contextId != null && result != null) {
			for (ContextModel cm : result) {
				// Calling equals on contextId lets entries with a null id be skipped without
				// failing; the first match in list order wins.
				if (contextId.equals(cm.id)) {
					return cm;
				}
			}
		}
		return null;
	}
	
	public int getNumContexts() {
		return result == null ? 0 : result.size();
	}

}
