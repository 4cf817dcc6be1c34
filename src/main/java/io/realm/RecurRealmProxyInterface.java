package io.realm;

import java.util.Date;

/**
 * Realm accessor pairs for an int id and the realmUpdateAt date.
 */
public interface RecurRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public Date realmGet$realmUpdateAt();
    public void realmSet$realmUpdateAt(Date value);
}
