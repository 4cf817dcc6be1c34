/*
 * Holds one season as a Realm object: its id, name, current flag, league and list of subseasons,
 * with a plain getter and setter for each field. No field carries @PrimaryKey, so Realm does not
 * enforce a unique id across stored seasons.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;

public class Season2 extends RealmObject {

    private int id;
    private String name;
    private League2 league;
    private boolean current;
    /**
     * Each Subseason2 keeps its own current flag, and nothing here links that flag to this
     * season's current flag.
     */
    private RealmList<Subseason2> subseasons;
    private Date realmUpdatedAt;
    private int season_team_id; // The team's season ID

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

    public League2 getLeague() {
        return league;
    }

    public void setLeague(League2 league) {
        this.league = league;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public RealmList<Subseason2> getSubseasons() {
        return subseasons;
    }

    public void setSubseasons(RealmList<Subseason2> subseasons) {
        this.subseasons = subseasons;
    }

    public Date getRealmUpdatedAt() {
        return realmUpdatedAt;
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    public int getSeason_team_id() {
        return season_team_id;
    }

    public void setSeason_team_id(int season_team_id) {
        this.season_team_id = season_team_id;
    }

}
