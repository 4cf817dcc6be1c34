/*
 * Persists a sports position (name, abbreviation, sport id, ordering number) in Realm under a
 * string primary key built from the sport id and name. setRealmId builds that key and must run
 * after sport_id and name are set. The realmId field is @Ignore and never persisted.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.PositionRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Position extends RealmObject implements PositionRealmProxyInterface {
    /**
     * String key made of sport_id followed directly by name, with no separator between them.
     */
    @PrimaryKey
    private String id;
    private String name;
    private String abbrev;
    private int sport_id;
    /**
     * Ordering value stored as given; no sorting happens here.
     */
    private int position;
    /**
     * Not persisted and not assigned by any method here, so getRealmId is unrelated to
     * setRealmId's argument.
     */
    @Ignore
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

    public String getAbbrev() {
        return realmGet$abbrev();
    }

    public void setAbbrev(String abbrev) {
        realmSet$abbrev(abbrev);
    }

    public int getSport_id() {
        return realmGet$sport_id();
    }

    public void setSport_id(int sport_id) {
        realmSet$sport_id(sport_id);
    }

    public int getPosition() {
        return realmGet$position();
    }

    public void setPosition(int position) {
        realmSet$position(position);
    }

    public int getRealmId() {
        return realmId;
    }

    /**
     * Ignores its argument and rebuilds id from the current fields. sport_id 3 and name "Goalie"
     * give "3Goalie", and a null name gives "3null".
     */
    public void setRealmId(int ignore) {
        this.setId(String.valueOf(realmGet$sport_id()) + realmGet$name());
    }

    public Date getRealmUpdatedAt() {
        return realmGet$realmUpdatedAt();
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        realmSet$realmUpdatedAt(realmUpdatedAt);
    }

    /**
     * Proxy-interface implementations; the public accessors above go through them so managed
     * proxies read stored values.
     */
    @Override
    public String realmGet$abbrev() {
        return abbrev;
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
    public int realmGet$position() {
        return position;
    }

    @Override
    public Date realmGet$realmUpdatedAt() {
        return realmUpdatedAt;
    }

    @Override
    public int realmGet$sport_id() {
        return sport_id;
    }

    @Override
    public void realmSet$abbrev(String abbrev) {
        this.abbrev = abbrev;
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
    public void realmSet$position(int position) {
        this.position = position;
    }

    @Override
    public void realmSet$realmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    @Override
    public void realmSet$sport_id(int sport_id) {
        this.sport_id = sport_id;
    }
}
