/*
 * Declares accessor pairs that tie an int team_instance_id to an int subseason_id under a String
 * id; it has no update time field.
 */
package io.realm;

public interface SubseasonTeamInstanceMappingRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);

    public int realmGet$team_instance_id();
    public void realmSet$team_instance_id(int value);

    public int realmGet$subseason_id();
    public void realmSet$subseason_id(int value);
}
