/*
 * Persists a team as a Realm object keyed by id, with its name, abbreviation, two colour strings,
 * league and organization names, a sport_id and a Thumbnails2 reference. Fields are read and
 * written through realmGet$/realmSet$ implementations of FavoriteTeamRealmProxyInterface.
 * getThumbnailUrl and getSport_id add convenience reads on top of those accessors.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.RealmObject;
import io.realm.FavoriteTeamRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class FavoriteTeam extends RealmObject implements FavoriteTeamRealmProxyInterface {

    /**
     * Realm primary key, so at most one stored FavoriteTeam row exists per id value.
     */
    @PrimaryKey
    public int id;
    public String name;
    public String abbrev;
    public Thumbnails2 thumbnails;
    public String primary_color;
    public String secondary_color;
    public String league_name;
    public String organization_name;
    public int sport_id;

    /**
     * Falls back to the empty string, not null, when thumbnails is missing; otherwise it returns
     * whatever Thumbnails2.getThumbnailUrl returns.
     */
    public String getThumbnailUrl() {
        return (thumbnails == null) ? "" : thumbnails.getThumbnailUrl();
    }

    /**
     * Each realmGet$/realmSet$ pair reads or writes one field; Realm's managed proxies override
     * them to reach the stored row.
     */
    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(int value) {
        this.id = value;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String value) {
        this.name = value;
    }

    @Override
    public int realmGet$sport_id() {
        return sport_id;
    }

    @Override
    public void realmSet$sport_id(int value) {
        this.sport_id = value;
    }

    @Override
    public Thumbnails2 realmGet$thumbnails() {
        return thumbnails;
    }

    @Override
    public void realmSet$thumbnails(Thumbnails2 value) {
        this.thumbnails = value;
    }

    @Override
    public String realmGet$primary_color() {
        return primary_color;
    }

    @Override
    public void realmSet$primary_color(String value) {
        this.primary_color = value;
    }

    @Override
    public String realmGet$secondary_color() {
        return secondary_color;
    }

    @Override
    public void realmSet$secondary_color(String value) {
        this.secondary_color = value;
    }

    @Override
    public String realmGet$league_name() {
        return league_name;
    }

    @Override
    public void realmSet$league_name(String value) {
        this.league_name = value;
    }

    @Override
    public String realmGet$organization_name() {
        return organization_name;
    }

    @Override
    public void realmSet$organization_name(String value) {
        this.organization_name = value;
    }

    @Override
    public String realmGet$abbrev() {
        return abbrev;
    }

    @Override
    public void realmSet$abbrev(String value) {
        this.abbrev = value;
    }

    /**
     * Reads through realmGet$sport_id so that, on a managed instance, the proxy's override
     * supplies the stored value instead of the plain field.
     */
    public int getSport_id() {
        return realmGet$sport_id();
    }
}
