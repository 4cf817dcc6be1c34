/*
 * Holds one image's string references at several sizes; Roster and Team embed it.
 */
package com.brareno.android.api.models.v1;

public class Thumbnails {
    public String medium;
    public String small;
    public String tiny;
    public String large;
    public String large_square;
    public String medium_square;
    public String extra_large;
}
