/*
 * Stores a recurrence record keyed by the owning event's id. setRealmId copies an event id into
 * the primary key id, while the @Ignore realmId field is not persisted.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.RealmObject;
import io.realm.RecurRealmProxyInterface;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Simple POJO to deserialize JSON containing recur event data. This class
 * extends RealmObject so it can be stored in Realm.
 */
@SuppressWarnings("unused")
public class Recur extends RealmObject implements RecurRealmProxyInterface {
    @PrimaryKey
    public int id;

    /**
     * Spelled realmUpdateAt, unlike the realmUpdatedAt field in the other models here, so any code
     * that matches on field names must use this spelling.
     */
    private Date realmUpdateAt;

    @Ignore
    private int realmId;

    public Date getRealmUpdateAt() {
        return realmGet$realmUpdateAt();
    }

    public void setRealmUpdateAt(Date realmUpdateAt) {
        realmSet$realmUpdateAt(realmUpdateAt);
    }

    public int getRealmId() {
        return realmId;
    }

    /**
     * Sets the primary key; for example, setRealmId(88) gives id 88, while getRealmId still
     * returns the ignored field.
     */
    public void setRealmId(int eventId) {
        realmSet$id(eventId);
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public Date realmGet$realmUpdateAt() {
        return realmUpdateAt;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$realmUpdateAt(Date realmUpdateAt) {
        this.realmUpdateAt = realmUpdateAt;
    }
}
