package io.realm;

import java.util.Date;

/**
 * Realm accessor pairs for a push subscription: a String id, the on flag, an int team_id, String
 * tournament_id and type, and the realmUpdatedAt date.
 */
public interface PushSubscriptionRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public boolean realmGet$on();
    public void realmSet$on(boolean value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
    public int realmGet$team_id();
    public void realmSet$team_id(int value);
    public String realmGet$tournament_id();
    public void realmSet$tournament_id(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
}
