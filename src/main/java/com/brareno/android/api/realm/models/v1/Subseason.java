/*
 * Stores one subseason as a Realm row keyed by id, with a name and the id of the season that owns
 * it, through plain accessors.
 */
package com.brareno.android.api.realm.models.v1;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Subseason extends RealmObject {

    @PrimaryKey
    private int id;
    private String name;
    /**
     * A plain int, not a link to a Season row; Team.getCurrentSeasonId returns this value, and it
     * stays 0 when never set.
     */
    private int season_id;
    private Date realmUpdatedAt;

    public Subseason(){

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSeason_id() {
        return season_id;
    }

    public void setSeason_id(int season_id) {
        this.season_id = season_id;
    }

    public Date getRealmUpdatedAt() {
        return realmUpdatedAt;
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

}
