/*
 * Stores one team instance as a Realm row keyed by id, with a standings flag, a parent instance id
 * and an update timestamp, through plain accessors.
 */
package com.brareno.android.api.realm.models.v1;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class TeamInstance extends RealmObject {

    @PrimaryKey
    private int id;
    /**
     * A primitive, so it reads false when never set.
     */
    private boolean affects_standings;
    private Date realmUpdatedAt;
    /**
     * A plain int id, not a link to another row, and it stays 0 when never set.
     */
    private int parent_team_instance_id;

    public TeamInstance(){  }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isAffects_standings() {
        return affects_standings;
    }

    public void setAffects_standings(boolean affects_standings) {
        this.affects_standings = affects_standings;
    }

    public int getParent_team_instance_id() {
        return parent_team_instance_id;
    }

    public void setParent_team_instance_id(int parent_team_instance_id) {
        this.parent_team_instance_id = parent_team_instance_id;
    }

    public Date getRealmUpdatedAt() {
        return realmUpdatedAt;
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }
}
