/*
 * Realm accessor pairs for an event: a realmGet$ method reads and a realmSet$ method writes each
 * of the all_day flag, description, realmUpdatedAt date, title and type.
 */
package io.realm;

import java.util.Date;

public interface EventRealmProxyInterface {
    public boolean realmGet$all_day();
    public void realmSet$all_day(boolean value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
}
