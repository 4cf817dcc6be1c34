/*
 * Holds one subseason's id, name, current flag and update date as a Realm object, and builds a
 * display name that joins it to a season name.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.RealmObject;

import java.util.Date;
import java.util.Locale;

public class Subseason2 extends RealmObject {

    private int id;
    private String name;
    private boolean current;
    private Date realmUpdatedAt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public Date getRealmUpdatedAt() {
        return realmUpdatedAt;
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    public String getFullName(String seasonName) {
        // Uses the season name passed in, not a stored one: "Fall" with name "Playoffs" gives
        // "Fall - Playoffs". A null on either side prints as null.
        return String.format(Locale.getDefault(), "%s - %s", seasonName, getName());
    }

}
