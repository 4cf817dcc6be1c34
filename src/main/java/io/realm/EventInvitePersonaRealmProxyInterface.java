/*
 * Declares accessor pairs for an invited persona's int id, first name and last name.
 */
package io.realm;

public interface EventInvitePersonaRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$last_name();
    public void realmSet$last_name(String value);
    public String realmGet$first_name();
    public void realmSet$first_name(String value);
}
