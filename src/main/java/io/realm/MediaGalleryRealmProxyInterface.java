/*
 * Declares paired accessors, named realmGet$ or realmSet$ followed by the field name, for a stored
 * record's ten fields. Each getter returns the same type that its matching setter takes.
 */
package io.realm;

import java.util.Date;

public interface MediaGalleryRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public Date realmGet$created_at();
    public void realmSet$created_at(Date value);
    public String realmGet$objectType();
    public void realmSet$objectType(String value);
    public Date realmGet$created_on();
    public void realmSet$created_on(Date value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public int realmGet$objectId();
    public void realmSet$objectId(int value);
    public int realmGet$mediaType();
    public void realmSet$mediaType(int value);
    /**
     * The id, objectId, mediaType and primary accessors use primitive int and boolean, so these
     * values cannot be null, unlike the Date and String fields.
     */
    public boolean realmGet$primary();
    public void realmSet$primary(boolean value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
}
