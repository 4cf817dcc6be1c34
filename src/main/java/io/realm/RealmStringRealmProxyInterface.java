package io.realm;

/**
 * Realm getter and setter for the single String field val.
 */
public interface RealmStringRealmProxyInterface {
    public String realmGet$val();
    public void realmSet$val(String value);
}
