/*
 * Model subclass carrying a list of Position objects in a public result field, null until set.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.Model;
import com.brareno.android.api.models.v2.Position;

import java.util.List;

public class PositionCollection extends Model {

	public List<Position> result;

	public PositionCollection(){
		super();
	}
}
