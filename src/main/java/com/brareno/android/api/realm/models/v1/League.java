/*
 * Holds a league's abbreviation, numeric id and name as a Realm object. Each public getter and
 * setter calls its realmGet$/realmSet$ accessor, which reads or writes the private field directly.
 */
package com.brareno.android.api.realm.models.v1;

import io.realm.LeagueRealmProxyInterface;
import io.realm.RealmObject;

public class League extends RealmObject implements LeagueRealmProxyInterface {
    private String abbrev;
    /**
     * A plain int field, not a primary key, so more than one stored league can share the same id.
     */
    private int id;
    private String name;

    /**
     * There is no realmUpdatedAt here, unlike most other models in this package.
     */
    public String getAbbrev() {
        return realmGet$abbrev();
    }

    public void setAbbrev(String abbrev) {
        realmSet$abbrev(abbrev);
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    @Override
    public String realmGet$abbrev() {
        return abbrev;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$abbrev(String abbrev) {
        this.abbrev = abbrev;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }
}
