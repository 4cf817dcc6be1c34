/*
 * Declares accessor pairs for a team instance with an int id, an int parent_team_instance_id, an
 * affects_standings flag and an update time.
 */
package io.realm;

import java.util.Date;

public interface TeamInstanceRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);

    public int realmGet$parent_team_instance_id();
    public void realmSet$parent_team_instance_id(int value);

    public boolean realmGet$affects_standings();
    public void realmSet$affects_standings(boolean value);

    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
}
