package io.realm;

import java.util.Date;

/**
 * Realm accessor pairs for a position: a String id, abbrev and name, an int position and sport_id,
 * and the realmUpdatedAt date.
 */
public interface PositionRealmProxyInterface {
    public String realmGet$abbrev();
    public void realmSet$abbrev(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$position();
    public void realmSet$position(int value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
    public int realmGet$sport_id();
    public void realmSet$sport_id(int value);
}
