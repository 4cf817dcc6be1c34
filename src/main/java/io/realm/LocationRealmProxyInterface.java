/*
 * Realm getter and setter pairs for a location's name, url and realmUpdatedAt date.
 */
package io.realm;

import java.util.Date;

public interface LocationRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
    public String realmGet$url();
    public void realmSet$url(String value);
}
