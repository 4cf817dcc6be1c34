/*
 * Declares accessor pairs for a stored feature setting tied to a team by int id. It carries a key,
 * a label, three boolean flags, a release stage string and an update Date.
 */
package io.realm;

import java.util.Date;

public interface FeatureInstanceRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$label();
    public void realmSet$label(String value);
    public int realmGet$team_id();
    public void realmSet$team_id(int value);
    /**
     * can_use, user_controlled and enabled are three independent boolean accessor pairs; nothing
     * in the interface ties their values together.
     */
    public boolean realmGet$can_use();
    public void realmSet$can_use(boolean value);
    public boolean realmGet$user_controlled();
    public void realmSet$user_controlled(boolean value);
    public boolean realmGet$enabled();
    public void realmSet$enabled(boolean value);
    public String realmGet$release_stage();
    public void realmSet$release_stage(String value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
}
