/*
 * Declares accessor pairs for a stored favourite team. It holds the team's name and abbreviation,
 * two colour strings, league and organization names, a sport int id and a Thumbnails2 link for its
 * images.
 */
package io.realm;

import com.brareno.android.api.realm.models.v2.Thumbnails2;

public interface FavoriteTeamRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    /**
     * sport_id is an int reference to the sport, not an object link.
     */
    public int realmGet$sport_id();
    public void realmSet$sport_id(int value);
    public Thumbnails2 realmGet$thumbnails();
    public void realmSet$thumbnails(Thumbnails2 value);
    public String realmGet$primary_color();
    public void realmSet$primary_color(String value);
    /**
     * Two colour fields are declared here, while the event-team interface declares only
     * primary_color.
     */
    public String realmGet$secondary_color();
    public void realmSet$secondary_color(String value);
    public String realmGet$league_name();
    public void realmSet$league_name(String value);
    public String realmGet$organization_name();
    public void realmSet$organization_name(String value);
    public String realmGet$abbrev();
    public void realmSet$abbrev(String value);
}
