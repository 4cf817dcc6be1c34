/*
 * Invite tied to an originator by type and id, with its EmailAddress.
 */
package com.brareno.android.api.models.v2;

public class OrphanInvite extends Model {
    public int id;
    public String originator_type;
    public int originator_id;
    public EmailAddress email_address;
}
