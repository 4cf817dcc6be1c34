/*
 * Declares accessor pairs for a team's permission flags, stored together with an int team_id and
 * an update time.
 */
package io.realm;

import java.util.Date;

public interface TeamPermissionsRealmProxyInterface {
    public int realmGet$team_id();
    public void realmSet$team_id(int value);

    /**
     * Each of the five flags is a primitive boolean, so a flag that was never set reads as false
     * rather than null.
     */
    public boolean realmGet$rosterMember();
    public void realmSet$rosterMember(boolean value);

    public boolean realmGet$rosterRestrictReg();
    public void realmSet$rosterRestrictReg(boolean value);

    public boolean realmGet$rosteringOptions();
    public void realmSet$rosteringOptions(boolean value);

    public boolean realmGet$stats();
    public void realmSet$stats(boolean value);

    public boolean realmGet$admin();
    public void realmSet$admin(boolean value);

    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
}
