/*
 * Declares accessor pairs for a record holding an int id, a json String and an update Date.
 */
package io.realm;

import java.util.Date;

public interface EmptyResponseRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$json();
    public void realmSet$json(String value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
}
