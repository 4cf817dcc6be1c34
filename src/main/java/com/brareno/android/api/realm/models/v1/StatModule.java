/*
 * Realm-persisted statistics module, keyed by a string id. It holds a list of StatType entries,
 * two boolean flags, a raw JSON string and an update stamp. The other fields are public and have
 * only realmGet$/realmSet$ accessors, while json and realmUpdatedAt also have wrapper methods that
 * route through those accessors. A managed instance answers from its stored row only through the
 * accessors, so reading the public fields directly bypasses them.
 */
package com.brareno.android.api.realm.models.v1;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.StatModuleRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class StatModule extends RealmObject implements StatModuleRealmProxyInterface {

    /**
     * This is the string primary key, so two modules saved with the same id refer to the same row.
     */
    @PrimaryKey
    public String id;
    public String key;
    public String short_name;
    public int ngin_sport_id;
    /**
     * An ordered list of StatType rows linked to this module. StatType itself has no key, so the
     * rows are reached through this list.
     */
    public RealmList<StatType> stat_types;
    public boolean scoring_module;
    public boolean team_only;
    private Date realmUpdatedAt;

    /**
     * The module as a JSON string, stored beside the separate fields. Nothing in this class parses
     * it or fills it from them.
     */
    private String json;

    public StatModule(){}

    public String getJson() {
        return realmGet$json();
    }

    public void setJson(String json) {
        realmSet$json(json);
    }

    public Date getRealmUpdatedAt() {
        return realmGet$realmUpdatedAt();
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        realmSet$realmUpdatedAt(realmUpdatedAt);
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$json() {
        return json;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public int realmGet$ngin_sport_id() {
        return ngin_sport_id;
    }

    @Override
    public Date realmGet$realmUpdatedAt() {
        return realmUpdatedAt;
    }

    @Override
    public boolean realmGet$scoring_module() {
        return scoring_module;
    }

    @Override
    public String realmGet$short_name() {
        return short_name;
    }

    @Override
    public RealmList realmGet$stat_types() {
        return stat_types;
    }

    @Override
    public boolean realmGet$team_only() {
        return team_only;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$json(String json) {
        this.json = json;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$ngin_sport_id(int ngin_sport_id) {
        this.ngin_sport_id = ngin_sport_id;
    }

    @Override
    public void realmSet$realmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    @Override
    public void realmSet$scoring_module(boolean scoring_module) {
        this.scoring_module = scoring_module;
    }

    @Override
    public void realmSet$short_name(String short_name) {
        this.short_name = short_name;
    }

    @Override
    public void realmSet$stat_types(RealmList stat_types) {
        this.stat_types = stat_types;
    }

    @Override
    public void realmSet$team_only(boolean team_only) {
        this.team_only = team_only;
    }
}
