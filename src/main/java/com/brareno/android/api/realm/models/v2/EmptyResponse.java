/*
 * Persists a Realm record keyed by id that keeps a response body as a JSON string plus a Date,
 * while an in-memory result object rides along without being saved.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Placeholder object stored for responses that have no content.
 */
public class EmptyResponse extends RealmObject {

    @PrimaryKey
    private int id;

    @Ignore
    public Object result;

    private String json;

    private Date realmUpdatedAt;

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

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
