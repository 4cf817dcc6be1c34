/*
 * Holds a league id, name and solo-team league id.
 */
package com.brareno.android.api.models.v2;

public class League extends Model{
    public int league_id;
    public String name;
    public int solo_team_league_id;
}
