/*
 * Declares a realmGet$ and realmSet$ accessor pair for each stored field of a comment element
 * record. The fields are an int id, two boolean flags and an update Date.
 */
package io.realm;

import java.util.Date;

public interface CommentElementRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public boolean realmGet$enabled();
    public void realmSet$enabled(boolean value);
    public boolean realmGet$login_required();
    public void realmSet$login_required(boolean value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
}
