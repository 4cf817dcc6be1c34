/*
 * UserFavorite is a Realm model for one item the user follows or favorites, identified by a
 * resource id and a resource type string, with flags for following, my team, schedule-only and
 * delete, a sort order and an optional linked FavoriteTeam. Each stored field has a
 * realmGet$/realmSet$ pair implementing the Realm proxy interface, and the public getters read
 * through those accessors rather than the fields. isTeam tells team favorites apart from other
 * kinds by comparing the type string.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.RealmObject;
import io.realm.UserFavoriteRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class UserFavorite extends RealmObject implements UserFavoriteRealmProxyInterface {
    /**
     * Possible values of resource_type; in this class only TEAM_TYPE is compared against it.
     */
    public static final String TEAM_TYPE = "Team";
    public static final String TOURNEY_TYPE = "Tournament";
    public static final String LEAGUE_TYPE = "League";

    private Date realmUpdatedAt;

    public Date getRealmUpdatedAt() {
        return realmGet$realmUpdatedAt();
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        realmSet$realmUpdatedAt(realmUpdatedAt);
    }

    /**
     * Primary key, so a second favorite with the same id maps to the same stored row.
     */
    @PrimaryKey
    public int id;
    public int resource_id;
    public String resource_type;
    public boolean following;
    public boolean my_team;
    public boolean schedule_game_only;
    public int order;
    public boolean delete;
    public FavoriteTeam team;

    /**
     * Case-sensitive exact match, so "team" or a null type both give false.
     */
    public boolean isTeam() {
        return realmGet$resource_type() != null && TEAM_TYPE.equals(realmGet$resource_type());
    }

    /**
     * Each accessor below reads or writes the backing field directly; the interface it overrides
     * is what Realm's proxy implements for managed objects.
     */
    @Override
    public boolean realmGet$delete() {
        return delete;
    }

    @Override
    public boolean realmGet$following() {
        return following;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$my_team() {
        return my_team;
    }

    @Override
    public int realmGet$order() {
        return order;
    }

    @Override
    public Date realmGet$realmUpdatedAt() {
        return realmUpdatedAt;
    }

    @Override
    public int realmGet$resource_id() {
        return resource_id;
    }

    @Override
    public String realmGet$resource_type() {
        return resource_type;
    }

    @Override
    public boolean realmGet$schedule_game_only() {
        return schedule_game_only;
    }

    @Override
    public FavoriteTeam realmGet$team() {
        return team;
    }

    @Override
    public void realmSet$delete(boolean delete) {
        this.delete = delete;
    }

    @Override
    public void realmSet$following(boolean following) {
        this.following = following;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$my_team(boolean my_team) {
        this.my_team = my_team;
    }

    @Override
    public void realmSet$order(int order) {
        this.order = order;
    }

    @Override
    public void realmSet$realmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    @Override
    public void realmSet$resource_id(int resource_id) {
        this.resource_id = resource_id;
    }

    @Override
    public void realmSet$resource_type(String resource_type) {
        this.resource_type = resource_type;
    }

    @Override
    public void realmSet$schedule_game_only(boolean schedule_game_only) {
        this.schedule_game_only = schedule_game_only;
    }

    @Override
    public void realmSet$team(FavoriteTeam team) {
        this.team = team;
    }

    /**
     * The public getters go through realmGet$ so they return the stored value whether the object
     * is managed or not.
     */
    public int getResource_id() {
        return realmGet$resource_id();
    }

    public FavoriteTeam getTeam() {
        return realmGet$team();
    }

    public String getResource_type() {
        return realmGet$resource_type();
    }

    /**
     * Named get rather than is, so callers use getSchedule_game_only() for this boolean.
     */
    public boolean getSchedule_game_only() {
        return realmGet$schedule_game_only();
    }
}
