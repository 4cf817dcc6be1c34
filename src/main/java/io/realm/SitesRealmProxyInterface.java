package io.realm;

/**
 * Realm accessor pairs for a site's int id and boss_organization_id and its name and short_name
 * strings.
 */
public interface SitesRealmProxyInterface {
    public int realmGet$boss_organization_id();
    public void realmSet$boss_organization_id(int value);
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$short_name();
    public void realmSet$short_name(String value);
}
