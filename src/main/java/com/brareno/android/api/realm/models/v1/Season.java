/*
 * Realm-persisted season with an int id, an update stamp and a list of Subseason objects. Public
 * getters and setters pass through the realmGet$/realmSet$ accessors, so a managed instance reads
 * its stored values instead of the plain fields.
 */
package com.brareno.android.api.realm.models.v1;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.SeasonRealmProxyInterface;

import java.util.Date;

public class Season extends RealmObject implements SeasonRealmProxyInterface {

    private RealmList<Subseason> subseasons;
    private int id;
    private Date realmUpdatedAt;

    public Season(){}

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    /**
     * Returns the raw list from realmGet$subseasons typed as RealmList<Subseason>. It is null on
     * an unmanaged instance until a list is set.
     */
    public RealmList<Subseason> getSubseasons() {
        return realmGet$subseasons();
    }

    public void setSubseasons(RealmList<Subseason> subseasons) {
        realmSet$subseasons(subseasons);
    }

    public Date getRealmUpdatedAt() {
        return realmGet$realmUpdatedAt();
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        realmSet$realmUpdatedAt(realmUpdatedAt);
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public Date realmGet$realmUpdatedAt() {
        return realmUpdatedAt;
    }

    @Override
    public RealmList realmGet$subseasons() {
        return subseasons;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$realmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    @Override
    public void realmSet$subseasons(RealmList subseasons) {
        this.subseasons = subseasons;
    }
}
