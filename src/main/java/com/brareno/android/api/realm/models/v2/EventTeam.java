/*
 * Persists a team as shown on an event, keyed by id, with a name, a primary colour string and a
 * Thumbnails2 reference, and turns those into a colour int and an image URL for display.
 */
package com.brareno.android.api.realm.models.v2;

import com.brareno.android.api.realm.utils.TeamModelUtils;

import io.realm.RealmObject;
import io.realm.EventTeamRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class EventTeam extends RealmObject implements EventTeamRealmProxyInterface {

    @PrimaryKey
    public int id;
    public String name;
    public String primary_color;
    public Thumbnails2 thumbnails;

    /**
     * Passes the raw primary_color string, which may be null, to TeamModelUtils.getTeamColor and
     * returns its result unchanged.
     */
    public int getTeamColor() {
        return TeamModelUtils.getTeamColor(primary_color);
    }

    public String getThumbnailUrl() {
        // Returns null when there is no thumbnails object, unlike FavoriteTeam, which returns the
        // empty string in that case.
        return (thumbnails == null) ? null : thumbnails.getThumbnailUrl();
    }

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
}
