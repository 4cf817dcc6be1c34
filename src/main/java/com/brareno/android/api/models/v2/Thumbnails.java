/*
 * Holds small, medium and large strings for one thumbnail set, with no logic.
 */
package com.brareno.android.api.models.v2;

public class Thumbnails extends Model{
    public String small;
    public String medium;
    public String large;
}
