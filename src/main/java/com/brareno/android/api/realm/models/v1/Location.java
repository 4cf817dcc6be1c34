/*
 * Holds a location's name and URL as a Realm object, plus a realmUpdatedAt timestamp. Each private
 * field has a public getter and setter that calls the matching realmGet$/realmSet$ accessor, which
 * then reads or writes the field directly.
 */
package com.brareno.android.api.realm.models.v1;

import io.realm.LocationRealmProxyInterface;
import io.realm.RealmObject;

import java.util.Date;

public class Location extends RealmObject implements LocationRealmProxyInterface {
    private String name;
    /**
     * The URL is kept as a raw string; nothing here parses or checks it.
     */
    private String url;

    /**
     * There is no id or primary key, so locations are told apart only by their contents.
     */
    private Date realmUpdatedAt;

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public Date getRealmUpdatedAt() {
        return realmGet$realmUpdatedAt();
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        realmSet$realmUpdatedAt(realmUpdatedAt);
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
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$realmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }
}
