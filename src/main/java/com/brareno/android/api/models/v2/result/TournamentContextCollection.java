/*
 * Model subclass holding an ArrayList of TournamentContext objects in its public result field.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.Model;
import com.brareno.android.api.models.v2.TournamentContext;

import java.util.ArrayList;

public class TournamentContextCollection extends Model {

	public ArrayList<TournamentContext> result;

}
