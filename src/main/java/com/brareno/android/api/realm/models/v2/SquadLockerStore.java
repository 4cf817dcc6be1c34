/*
 * Stores one store record as a Realm object keyed by an int id, with its url, status, and open and
 * close dates in public fields. It also implements a Realm proxy interface. Each realmGet$ and
 * realmSet$ pair reads or writes the matching field directly, so these accessors and plain field
 * access see the same state.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.RealmObject;
import io.realm.SquadLockerStoreRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class SquadLockerStore extends RealmObject implements SquadLockerStoreRealmProxyInterface {

    @PrimaryKey
    public int id;
    public int squad_locker_store_id;
    public String squad_locker_store_url;
    public String status;
    public Date open_date;
    public Date close_date;

    private Date realmUpdatedAt;

    /**
     * Realm needs a public no-argument constructor so it can create instances when it reads rows.
     */
    public SquadLockerStore() {
    }

    public Date getRealmUpdatedAt() {
        return realmUpdatedAt;
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    /**
     * Each override below reads or writes exactly one field. realmUpdatedAt can also be reached
     * through getRealmUpdatedAt and setRealmUpdatedAt, which touch the same field.
     */
    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(int value) {
        this.id = value;
    }

    @Override
    public int realmGet$squad_locker_store_id() {
        return squad_locker_store_id;
    }

    @Override
    public void realmSet$squad_locker_store_id(int value) {
        this.squad_locker_store_id = value;
    }

    @Override
    public String realmGet$squad_locker_store_url() {
        return squad_locker_store_url;
    }

    @Override
    public void realmSet$squad_locker_store_url(String value) {
        this.squad_locker_store_url = value;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$status(String value) {
        this.status = value;
    }

    @Override
    public Date realmGet$open_date() {
        return open_date;
    }

    @Override
    public void realmSet$open_date(Date value) {
        this.open_date = value;
    }

    @Override
    public Date realmGet$close_date() {
        return close_date;
    }

    @Override
    public void realmSet$close_date(Date value) {
        this.close_date = value;
    }

    @Override
    public Date realmGet$realmUpdatedAt() {
        return realmUpdatedAt;
    }

    @Override
    public void realmSet$realmUpdatedAt(Date value) {
        this.realmUpdatedAt = value;
    }
}
