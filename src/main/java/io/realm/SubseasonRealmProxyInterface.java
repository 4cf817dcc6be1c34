/*
 * Declares realmGet$/realmSet$ accessor pairs for a subseason record with an int id, a name, an
 * int season_id and an update time.
 */
package io.realm;

import java.util.Date;

public interface SubseasonRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);

    public String realmGet$name();
    public void realmSet$name(String value);

    public int realmGet$season_id();
    public void realmSet$season_id(int value);

    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
}
