/*
 * Persists a league record in Realm keyed by league_id, with a name, a solo_team_league_id and a
 * local update timestamp. The public getters and setters go through the realmGet$/realmSet$
 * proxy-interface methods. On a Realm-managed instance those read and write stored values, while a
 * detached instance uses its own fields.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.League2RealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

@SuppressWarnings("unused")
public class League2 extends RealmObject implements League2RealmProxyInterface {
    /**
     * Primary key: at most one stored League2 per league_id.
     */
    @PrimaryKey
    private int league_id;
    /**
     * A second league id kept as a plain column; no method here links it to league_id or checks
     * it.
     */
    private int solo_team_league_id;
    private String name;
    /**
     * Local timestamp that only callers set, through setRealmUpdatedAt.
     */
    private Date realmUpdatedAt;

    public int getLeague_id() {
        return realmGet$league_id();
    }

    public void setLeague_id(int league_id) {
        realmSet$league_id(league_id);
    }

    public int getSolo_team_league_id() {
        return realmGet$solo_team_league_id();
    }

    public void setSolo_team_league_id(int solo_team_league_id) {
        realmSet$solo_team_league_id(solo_team_league_id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public Date getRealmUpdatedAt() {
        return realmGet$realmUpdatedAt();
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        realmSet$realmUpdatedAt(realmUpdatedAt);
    }

    /**
     * Proxy-interface implementations, the only code that touches the fields directly; Realm's
     * proxy overrides them for managed objects.
     */
    @Override
    public int realmGet$league_id() {
        return league_id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public Date realmGet$realmUpdatedAt() {
        return realmUpdatedAt;
    }

    @Override
    public int realmGet$solo_team_league_id() {
        return solo_team_league_id;
    }

    @Override
    public void realmSet$league_id(int league_id) {
        this.league_id = league_id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$realmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    @Override
    public void realmSet$solo_team_league_id(int solo_team_league_id) {
        this.solo_team_league_id = solo_team_league_id;
    }
}
