/*
 * Identifies a flight by string id and name.
 */
package com.brareno.android.api.models.v2;

public class Flight extends Model{
    public String id;
    public String name;
}
