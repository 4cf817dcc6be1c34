/*
 * Plain data holder for one contact entry: a numeric id, a label and an address string.
 */
package com.brareno.android.api.models.v2;

public class RosterPlayerContact extends Model {
    public int id;
    public String label;
    public String address;
}
