/*
 * Declares realmGet$ and realmSet$ accessor pairs for a stored email address record. It holds the
 * address text, the owning user's int id and three boolean flags.
 */
package io.realm;

import java.util.Date;

public interface EmailAddressRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public int realmGet$user_id();
    public void realmSet$user_id(int value);
    public String realmGet$address();
    public void realmSet$address(String value);
    /**
     * validated and is_validated are declared as two distinct accessor pairs, each with its own
     * getter and setter.
     */
    public boolean realmGet$validated();
    public void realmSet$validated(boolean value);
    public boolean realmGet$is_primary();
    public void realmSet$is_primary(boolean value);
    public boolean realmGet$is_validated();
    public void realmSet$is_validated(boolean value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
}
