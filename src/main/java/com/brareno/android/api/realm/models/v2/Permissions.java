/*
 * Stores a team's read and write flags in Realm, with team_id as the primary key. setRealmId
 * supplies that key by writing its argument into team_id.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.PermissionsRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Simple POJO to deserialize JSON containing individual permission data. This class
 * extends RealmObject so it can be stored in Realm.
 */
@SuppressWarnings("unused")
public class Permissions extends RealmObject implements PermissionsRealmProxyInterface {
    @Ignore
    private int realmId;
    /**
     * Primary key, so there is one Permissions row per team.
     */
    @PrimaryKey
    private int team_id;
    private boolean read;
    private boolean write;
    private Date realmUpdatedAt;

    public int getTeam_id() {
        return realmGet$team_id();
    }

    public void setTeam_id(int id) {
        realmSet$team_id(id);
    }

    public boolean isRead() {
        return realmGet$read();
    }

    public void setRead(boolean read) {
        realmSet$read(read);
    }

    public boolean isWrite() {
        return realmGet$write();
    }

    public void setWrite(boolean write) {
        realmSet$write(write);
    }

    public Date getRealmUpdatedAt() {
        return realmGet$realmUpdatedAt();
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        realmSet$realmUpdatedAt(realmUpdatedAt);
    }

    public int getRealmId() {
        return realmId;
    }

    /**
     * Writes the value into the primary key team_id. For example, setRealmId(15) makes
     * getTeam_id() return 15 while getRealmId() stays unchanged.
     */
    public void setRealmId(int realmId) {
        realmSet$team_id(realmId);
    }

    @Override
    public boolean realmGet$read() {
        return read;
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
    public boolean realmGet$write() {
        return write;
    }

    @Override
    public void realmSet$read(boolean read) {
        this.read = read;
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
    public void realmSet$write(boolean write) {
        this.write = write;
    }
}
