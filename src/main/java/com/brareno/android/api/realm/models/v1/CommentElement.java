/*
 * Holds an id and two flags, enabled and login_required, as a Realm object, plus a private
 * realmUpdatedAt timestamp. The realmGet$/realmSet$ accessors read and write the fields directly.
 */
package com.brareno.android.api.realm.models.v1;

import io.realm.CommentElementRealmProxyInterface;
import io.realm.RealmObject;

import java.util.Date;

public class CommentElement extends RealmObject implements CommentElementRealmProxyInterface {

    public int id;
    public boolean enabled;
    /**
     * Defaults to false until set.
     */
    public boolean login_required;

    private Date realmUpdatedAt;

    public Date getRealmUpdatedAt() {
        return realmGet$realmUpdatedAt();
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        realmSet$realmUpdatedAt(realmUpdatedAt);
    }

    @Override
    public boolean realmGet$enabled() {
        return enabled;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$login_required() {
        return login_required;
    }

    @Override
    public Date realmGet$realmUpdatedAt() {
        return realmUpdatedAt;
    }

    @Override
    public void realmSet$enabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$login_required(boolean login_required) {
        this.login_required = login_required;
    }

    @Override
    public void realmSet$realmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }
}
