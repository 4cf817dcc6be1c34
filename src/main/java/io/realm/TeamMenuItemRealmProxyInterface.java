/*
 * Declares accessor pairs for a team menu entry with a String localId, an int realmId, a
 * display_name, an int team_id and an update time.
 */
package io.realm;

import java.util.Date;

public interface TeamMenuItemRealmProxyInterface {
    public String realmGet$localId();
    public void realmSet$localId(String value);

    public int realmGet$realmId();
    public void realmSet$realmId(int value);

    public String realmGet$display_name();
    public void realmSet$display_name(String value);

    public int realmGet$team_id();
    public void realmSet$team_id(int value);

    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
}
