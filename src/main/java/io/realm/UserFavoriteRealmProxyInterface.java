package io.realm;

import com.brareno.android.api.realm.models.v2.FavoriteTeam;

import java.util.Date;

/**
 * Realm accessor pairs for a user favorite: int id, order and resource_id, the resource_type
 * string, the delete, following, my_team and schedule_game_only flags, the realmUpdatedAt date and
 * a linked team.
 */
public interface UserFavoriteRealmProxyInterface {
    public boolean realmGet$delete();
    public void realmSet$delete(boolean value);
    public boolean realmGet$following();
    public void realmSet$following(boolean value);
    public int realmGet$id();
    public void realmSet$id(int value);
    public boolean realmGet$my_team();
    public void realmSet$my_team(boolean value);
    public int realmGet$order();
    public void realmSet$order(int value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
    public int realmGet$resource_id();
    public void realmSet$resource_id(int value);
    public String realmGet$resource_type();
    public void realmSet$resource_type(String value);
    public boolean realmGet$schedule_game_only();
    public void realmSet$schedule_game_only(boolean value);
    /**
     * team is a FavoriteTeam object from the v2 realm models package, not an id.
     */
    public FavoriteTeam realmGet$team();
    public void realmSet$team(FavoriteTeam value);
}
