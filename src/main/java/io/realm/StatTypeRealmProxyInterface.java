package io.realm;

/**
 * Realm accessor pairs for a stat type: String abbrev, formatter, id, key and name, and the
 * boolean score_value.
 */
public interface StatTypeRealmProxyInterface {
    public String realmGet$abbrev();
    public void realmSet$abbrev(String value);
    public String realmGet$formatter();
    public void realmSet$formatter(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public boolean realmGet$score_value();
    public void realmSet$score_value(boolean value);
}
