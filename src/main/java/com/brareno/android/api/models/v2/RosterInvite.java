/*
 * Same shape as OrphanInvite, but with package-private fields.
 */
package com.brareno.android.api.models.v2;

public class RosterInvite extends Model {
    int id;
    String originator_type;
    int originator_id;
    EmailAddress email_address;
}
