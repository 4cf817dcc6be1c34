package io.realm;

import java.util.Date;

/**
 * Realm accessor pairs for the read and write flags of a team_id, plus the realmUpdatedAt date.
 */
public interface PermissionsRealmProxyInterface {
    public boolean realmGet$read();
    public void realmSet$read(boolean value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
    public int realmGet$team_id();
    public void realmSet$team_id(int value);
    public boolean realmGet$write();
    public void realmSet$write(boolean value);
}
