/*
 * Model subclass carrying a single RosterPlayerContact in its public result field.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.Model;
import com.brareno.android.api.models.v2.RosterPlayerContact;

public class RosterPlayerContactResponse extends Model {

	public RosterPlayerContact result;

}
