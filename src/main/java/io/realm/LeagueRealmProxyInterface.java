/*
 * Realm getter and setter pairs for the league's abbrev, int id and name.
 */
package io.realm;

public interface LeagueRealmProxyInterface {
    public String realmGet$abbrev();
    public void realmSet$abbrev(String value);
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
}
