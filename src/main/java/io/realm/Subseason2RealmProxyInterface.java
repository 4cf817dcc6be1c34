/*
 * Declares realmGet$/realmSet$ accessor pairs for a subseason record with an int id, a name, a
 * current flag and an update time.
 */
package io.realm;

import java.util.Date;

public interface Subseason2RealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);

    public String realmGet$name();
    public void realmSet$name(String value);

    public boolean realmGet$current();
    public void realmSet$current(boolean value);

    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
}
