/*
 * Persists one email address record as a Realm object keyed by id, with its owner user_id, several
 * boolean flags and a stored Date, all exposed through plain field accessors.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class EmailAddress extends RealmObject {

    @PrimaryKey
    private int id;
    private String address;
    private boolean is_primary;
    /**
     * is_validated and validated are separate stored columns, and setting one through its setter
     * leaves the other unchanged.
     */
    private boolean is_validated;
    private boolean validated;
    private int user_id;
    private Date realmUpdatedAt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean is_primary() {
        return is_primary;
    }

    public void setIs_primary(boolean is_primary) {
        this.is_primary = is_primary;
    }

    public boolean is_validated() {
        return is_validated;
    }

    public void setIs_validated(boolean is_validated) {
        this.is_validated = is_validated;
    }

    /**
     * Reads the validated field, not is_validated, so this getter and is_validated() can return
     * different values.
     */
    public boolean isValidated() {
        return validated;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public Date getRealmUpdatedAt() {
        return realmUpdatedAt;
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

}
