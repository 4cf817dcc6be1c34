/*
 * Model subclass that exposes a list of RosterPlayerContact objects through its public result
 * field.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.Model;
import com.brareno.android.api.models.v2.RosterPlayerContact;

import java.util.List;

public class RosterPlayerContactCollection extends Model {

	public List<RosterPlayerContact> result;
}
