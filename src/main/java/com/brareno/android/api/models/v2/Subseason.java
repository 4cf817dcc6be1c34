/*
 * One subseason with its id, name and a flag marking it current.
 */
package com.brareno.android.api.models.v2;

public class Subseason extends Model {
    public int id;
    public String name;
    public boolean current;
}
