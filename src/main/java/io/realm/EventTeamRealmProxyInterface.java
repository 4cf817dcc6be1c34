/*
 * Declares accessor pairs for a team as it appears on an event: id, name, a thumbnails link and a
 * primary colour string.
 */
package io.realm;

import com.brareno.android.api.realm.models.v2.Thumbnails2;

public interface EventTeamRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    /**
     * Links to a Thumbnails2 object, the same type used by the favourite-team and game-team
     * interfaces.
     */
    public Thumbnails2 realmGet$thumbnails();
    public void realmSet$thumbnails(Thumbnails2 value);
    public String realmGet$primary_color();
    public void realmSet$primary_color(String value);
}
