/*
 * Stores one team's permission flags as a Realm object, keyed by team_id, together with a
 * realmUpdatedAt timestamp. The flags and the key are public fields that can be read directly or
 * through the realmGet$/realmSet$ accessors. Only realmUpdatedAt is private and reached through a
 * getter and setter, which also route through those accessors.
 */
package com.brareno.android.api.realm.models.local;

import io.realm.RealmObject;
import io.realm.TeamPermissionsRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class TeamPermissions extends RealmObject implements TeamPermissionsRealmProxyInterface {
    /**
     * Boolean flags start as false until set, so a newly created object grants none of them.
     */
    public boolean admin;
    public boolean stats;
    public boolean rosteringOptions;
    public boolean rosterMember;
    public boolean rosterRestrictReg;
    /**
     * As the primary key, team_id allows at most one stored object per team. Inserting a second
     * object with the same id fails unless an update-style copy is used.
     */
    @PrimaryKey
    public int team_id;

    /**
     * A timestamp kept next to the permissions; nothing in this class sets it automatically.
     */
    private Date realmUpdatedAt;

    public Date getRealmUpdatedAt() {
        return realmGet$realmUpdatedAt();
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        realmSet$realmUpdatedAt(realmUpdatedAt);
    }

    /**
     * Each realmGet$/realmSet$ pair here reads or writes its field directly, with no validation or
     * defaulting.
     */
    @Override
    public boolean realmGet$admin() {
        return admin;
    }

    @Override
    public Date realmGet$realmUpdatedAt() {
        return realmUpdatedAt;
    }

    @Override
    public boolean realmGet$rosterMember() {
        return rosterMember;
    }

    @Override
    public boolean realmGet$rosterRestrictReg() {
        return rosterRestrictReg;
    }

    @Override
    public boolean realmGet$rosteringOptions() {
        return rosteringOptions;
    }

    @Override
    public boolean realmGet$stats() {
        return stats;
    }

    @Override
    public int realmGet$team_id() {
        return team_id;
    }

    @Override
    public void realmSet$admin(boolean admin) {
        this.admin = admin;
    }

    @Override
    public void realmSet$realmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    @Override
    public void realmSet$rosterMember(boolean rosterMember) {
        this.rosterMember = rosterMember;
    }

    @Override
    public void realmSet$rosterRestrictReg(boolean rosterRestrictReg) {
        this.rosterRestrictReg = rosterRestrictReg;
    }

    @Override
    public void realmSet$rosteringOptions(boolean rosteringOptions) {
        this.rosteringOptions = rosteringOptions;
    }

    @Override
    public void realmSet$stats(boolean stats) {
        this.stats = stats;
    }

    @Override
    public void realmSet$team_id(int team_id) {
        this.team_id = team_id;
    }

}
