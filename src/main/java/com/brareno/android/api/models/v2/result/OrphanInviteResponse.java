/*
 * Model subclass carrying a single OrphanInvite in a public result field.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.Model;
import com.brareno.android.api.models.v2.OrphanInvite;

public class OrphanInviteResponse extends Model {

	public OrphanInvite result;

	public OrphanInviteResponse() {
	}
}
