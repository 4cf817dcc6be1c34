/*
 * Realm accessor pairs for league_id, name, the realmUpdatedAt date and solo_team_league_id, with
 * one getter and one setter per field.
 */
package io.realm;

import java.util.Date;

public interface League2RealmProxyInterface {
    public int realmGet$league_id();
    public void realmSet$league_id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
    public int realmGet$solo_team_league_id();
    public void realmSet$solo_team_league_id(int value);
}
