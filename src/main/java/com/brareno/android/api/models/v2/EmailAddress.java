/*
 * One email address of a user, with a primary flag and two validation flags.
 */
package com.brareno.android.api.models.v2;

public class EmailAddress extends Model {
    public int id;
    public String address;
    public boolean is_primary;
    public int user_id;
    public boolean is_validated;
    public boolean validated;

}
