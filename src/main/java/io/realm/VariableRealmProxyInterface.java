package io.realm;

import java.util.Date;

/**
 * Realm accessor pairs for a variable's String id, name and description and its realmUpdatedAt
 * date.
 */
public interface VariableRealmProxyInterface {
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
}
