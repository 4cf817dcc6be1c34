/*
 * Persists a count and a Date keyed by an integer id as a Realm object; Realm's @PrimaryKey on id
 * allows at most one stored row per id value, and the accessors simply read and write the three
 * fields.
 */
package com.brareno.android.api.realm.models.v1;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class UnapprovedItem extends RealmObject {

    @PrimaryKey
    private int id;

    private Date realmUpdatedAt;

    private int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getRealmUpdatedAt() {
        return realmUpdatedAt;
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
