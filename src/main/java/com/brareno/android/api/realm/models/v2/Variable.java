/*
 * Variable is a Realm model for a named variable with a description, an owning realmId and an
 * update timestamp. Its string primary key is composed as realmId, underscore, name, and is
 * rebuilt whenever setRealmId is called.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.RealmObject;
import io.realm.VariableRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Variable extends RealmObject implements VariableRealmProxyInterface{

    @PrimaryKey
    private String id;                    // id format = realmId_name
    private String name;
    private String description;
    /**
     * Not covered by the proxy accessors below; getRealmId and setRealmId touch the field
     * directly.
     */
    private int realmId;
    private Date realmUpdatedAt;

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public Date getRealmUpdatedAt() {
        return realmGet$realmUpdatedAt();
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        this.realmSet$realmUpdatedAt(realmUpdatedAt);
    }

    public int getRealmId() {
        return realmId;
    }

    /**
     * The id is rebuilt from the current name, so the name must be set first: realmId 3 with name
     * "speed" gives "3_speed", but with no name yet it gives "3_null". A later setName does not
     * update the id.
     */
    public void setRealmId(int realmId) {
        this.realmId = realmId;
        realmSet$id(realmId + "_" + realmGet$name());
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public Date realmGet$realmUpdatedAt() {
        return realmUpdatedAt;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$realmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }
}
