/*
 * One season with its league, a current flag and the subseasons that Team searches by id.
 */
package com.brareno.android.api.models.v2;

import java.util.List;

public class Season extends Model {
    public int id;
    public String name;
    public League league;
    public boolean current;
    public List<Subseason> subseasons;
}
