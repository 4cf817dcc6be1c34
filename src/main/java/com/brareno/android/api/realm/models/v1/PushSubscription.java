/*
 * Realm-persisted push subscription for one team and one subscription type, with a flag and an
 * optional tournament id. setRealmId builds the string primary key from team_id and type, so both
 * must be set before that call for the key to reflect them. All other accessors route through
 * realmGet$/realmSet$, so managed instances read their stored row.
 */
package com.brareno.android.api.realm.models.v1;

import io.realm.PushSubscriptionRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class PushSubscription extends RealmObject implements PushSubscriptionRealmProxyInterface {

    @PrimaryKey
    private String id;
    private int team_id;
    private String type;
    /**
     * This boolean is read through isOn, the boolean-style getter, rather than a get-prefixed
     * method.
     */
    private boolean on;
    private String tournament_id;

    public PushSubscription() {
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public int getTeam_id() {
        return realmGet$team_id();
    }

    public void setTeam_id(int team_id) {
        realmSet$team_id(team_id);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public boolean isOn() {
        return realmGet$on();
    }

    public void setOn(boolean on) {
        realmSet$on(on);
    }

    public String getTournament_id() {
        return realmGet$tournament_id();
    }

    public void setTournament_id(String tournament_id) {
        realmSet$tournament_id(tournament_id);
    }

    @Ignore
    private int realmId;

    public int getRealmId() {
        return realmId;
    }

    /**
     * Ignores its argument and builds the id by joining team_id and type as strings. Example:
     * team_id 42 and type "game" give "42game". A null type gives "42null", because Java renders
     * null as "null" when joining strings. Calling this before the two fields are set builds the
     * key from whatever they hold at that moment.
     */
    public void setRealmId(int realmId) {
        realmSet$id(realmGet$team_id() + realmGet$type());
    }

    private Date realmUpdatedAt;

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
    public boolean realmGet$on() {
        return on;
    }

    @Override
    public Date realmGet$realmUpdatedAt() {
        return realmUpdatedAt;
    }

    @Override
    public int realmGet$team_id() {
        return team_id;
    }

    @Override
    public String realmGet$tournament_id() {
        return tournament_id;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$on(boolean on) {
        this.on = on;
    }

    @Override
    public void realmSet$realmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    @Override
    public void realmSet$team_id(int team_id) {
        this.team_id = team_id;
    }

    @Override
    public void realmSet$tournament_id(String tournament_id) {
        this.tournament_id = tournament_id;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}
