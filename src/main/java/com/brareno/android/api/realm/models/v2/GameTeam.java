/*
 * Stores one side of a game in Realm: team id and name, score, home flag, a colour string and an
 * optional Thumbnails2 link. It has no primary key. Instead, setRealmId fills gameTeamId with a
 * string scoped to the game, and Game.setRealmId calls that for each of its teams. The colour and
 * thumbnail helpers turn stored values into display values.
 */
package com.brareno.android.api.realm.models.v2;

import com.brareno.android.api.realm.utils.TeamModelUtils;

import io.realm.GameTeamRealmProxyInterface;
import io.realm.RealmObject;

import java.util.Date;

public class GameTeam extends RealmObject implements GameTeamRealmProxyInterface {
    public int id;
    public String name;
    /**
     * Holds "<gameId>_<teamId>" and is written only through setRealmId. The same team id can
     * appear in many games, so the game id prefix keeps each value distinct per game.
     */
    public String gameTeamId;
    private String primary_color;
    private Date realmUpdatedAt;
    private int realmId;
    public float score;
    public boolean is_home_team;
    private Thumbnails2 thumbnails;

    public int getRealmId() {
        return realmGet$realmId();
    }

    /**
     * Writes gameTeamId, not realmId, using the team's current id, so id must be set first; gameId
     * 42 and id 7 give "42_7".
     */
    public void setRealmId(int gameId) {
        realmSet$gameTeamId(String.valueOf(gameId) + "_" + String.valueOf(realmGet$id()));
    }

    /**
     * Hands the stored primary_color string to TeamModelUtils for conversion and returns its
     * result.
     */
    public int getTeamColor(){
        return TeamModelUtils.getTeamColor(realmGet$primary_color());
    }

    /**
     * Returns null when no Thumbnails2 is attached; otherwise returns whatever that object
     * reports.
     */
    public String getThumbnailUrl() {
        return realmGet$thumbnails() == null ? null : realmGet$thumbnails().getThumbnailUrl();
    }

    @Override
    public String realmGet$gameTeamId() {
        return gameTeamId;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$is_home_team() {
        return is_home_team;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$primary_color() {
        return primary_color;
    }

    @Override
    public int realmGet$realmId() {
        return realmId;
    }

    @Override
    public Date realmGet$realmUpdatedAt() {
        return realmUpdatedAt;
    }

    @Override
    public float realmGet$score() {
        return score;
    }

    @Override
    public Thumbnails2 realmGet$thumbnails() {
        return thumbnails;
    }

    @Override
    public void realmSet$gameTeamId(String gameTeamId) {
        this.gameTeamId = gameTeamId;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$is_home_team(boolean is_home_team) {
        this.is_home_team = is_home_team;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$primary_color(String primary_color) {
        this.primary_color = primary_color;
    }

    @Override
    public void realmSet$realmId(int realmId) {
        this.realmId = realmId;
    }

    @Override
    public void realmSet$realmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    @Override
    public void realmSet$score(float score) {
        this.score = score;
    }

    @Override
    public void realmSet$thumbnails(Thumbnails2 thumbnails) {
        this.thumbnails = thumbnails;
    }
}
