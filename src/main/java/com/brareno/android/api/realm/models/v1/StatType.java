/*
 * Realm-persisted statistic definition with a string id, key, abbreviation, name, formatter and a
 * score_value flag. It has no primary key and appears in StatModule's stat_types list. The class
 * has only realmGet$/realmSet$ accessors and no plain getters, so other code uses those or the
 * public fields. Reading the fields directly bypasses the accessors a managed instance relies on.
 */
package com.brareno.android.api.realm.models.v1;

import io.realm.RealmObject;
import io.realm.StatTypeRealmProxyInterface;

public class StatType extends RealmObject implements StatTypeRealmProxyInterface {

    public String id;
    public String key;
    public String abbrev;
    public String name;
    public String formatter;
    public boolean score_value;

    public StatType() {
    }

    @Override
    public String realmGet$abbrev() {
        return abbrev;
    }

    @Override
    public String realmGet$formatter() {
        return formatter;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public boolean realmGet$score_value() {
        return score_value;
    }

    @Override
    public void realmSet$abbrev(String abbrev) {
        this.abbrev = abbrev;
    }

    @Override
    public void realmSet$formatter(String formatter) {
        this.formatter = formatter;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$score_value(boolean score_value) {
        this.score_value = score_value;
    }
}
