/*
 * Declares one accessor pair for a single int count value.
 */
package io.realm;

public interface TeamsCountRealmProxyInterface {
    public int realmGet$count();
    public void realmSet$count(int value);
}
