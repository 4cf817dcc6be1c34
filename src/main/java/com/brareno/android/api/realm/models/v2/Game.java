/*
 * Represents one scheduled game persisted in Realm, with two linked GameTeam objects and helpers
 * that pick a team by id or by home/away flag. The fields are public, but the helpers still read
 * through realmGet$ accessors so they also work on managed proxies. setRealmId prepares the teams
 * for storage by giving each one a composite key built from the game id. It must therefore run
 * after id, team_1 and team_2 are assigned. The team helpers return null when a team is missing or
 * no team matches.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.GameRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Game extends RealmObject implements GameRealmProxyInterface {
    /**
     * Primary key and also the prefix of each team's gameTeamId. Changing it after setRealmId
     * leaves the teams with keys built from the old id.
     */
    @PrimaryKey
    public int id;
    public Date start_date_time;
    public boolean comment_element_enabled;
    /**
     * Stored as an int rather than a boolean; no method here interprets its values.
     */
    public int affects_standings;
    public int season_id;
    public int subseason_id;
    public String status;
    public String game_show_url;
    public String host_name;
    public String embed_code;
    public String league_info;
    /**
     * Links to GameTeam objects; either may be null, and each helper below checks for that before
     * dereferencing.
     */
    public GameTeam team_1;
    public GameTeam team_2;
    private Date realmUpdatedAt;
    /**
     * Indexed column for queries; only realmSet$realmId writes it, because setRealmId below does
     * not store its argument here.
     */
    @Index
    private int realmId;

    public int getRealmId() {
        return realmGet$realmId();
    }

    /**
     * Ignores its argument and leaves realmId unchanged. It only pushes the game id into each
     * non-null team; for example, game 42 with team 7 gives that team the gameTeamId "42_7".
     */
    public void setRealmId(int ignore) {
        if(realmGet$team_1() != null) {
            realmGet$team_1().setRealmId(realmGet$id());
        }
        if(realmGet$team_2() != null) {
            realmGet$team_2().setRealmId(realmGet$id());
        }
    }

    /**
     * Returns the other team when myTeamId matches one side, checking team_1 first. With teams 7
     * and 9, myTeamId 9 returns team 7 and myTeamId 5 returns null. If both teams carry the same
     * id, the result is team_2.
     */
    public GameTeam getOpponent(int myTeamId){
        if(realmGet$team_1() != null && myTeamId == realmGet$team_1().realmGet$id()){
            return realmGet$team_2();
        }else if(realmGet$team_2() != null && myTeamId == realmGet$team_2().realmGet$id()){
            return realmGet$team_1();
        }
        return null;
    }

    /**
     * Returns the first team flagged is_home_team, checking team_1 and then team_2. If both are
     * flagged, team_1 wins; if neither is, the result is null.
     */
    public GameTeam getHomeTeam() {
        if(realmGet$team_1() != null && realmGet$team_1().realmGet$is_home_team()){
            return realmGet$team_1();
        } else if(realmGet$team_2() != null && realmGet$team_2().realmGet$is_home_team()){
            return realmGet$team_2();
        }
        return null;
    }

    /**
     * Returns the first team not flagged as home. If neither team is flagged, team_1 is returned
     * here while getHomeTeam returns null.
     */
    public GameTeam getAwayTeam() {
        if(realmGet$team_1() != null && !realmGet$team_1().realmGet$is_home_team()){
            return realmGet$team_1();
        } else if(realmGet$team_2() != null && !realmGet$team_2().realmGet$is_home_team()){
            return realmGet$team_2();
        }
        return null;
    }

    @Override
    public int realmGet$affects_standings() {
        return affects_standings;
    }

    @Override
    public boolean realmGet$comment_element_enabled() {
        return comment_element_enabled;
    }

    @Override
    public String realmGet$embed_code() {
        return embed_code;
    }

    @Override
    public String realmGet$game_show_url() {
        return game_show_url;
    }

    @Override
    public String realmGet$host_name() {
        return host_name;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$league_info() {
        return league_info;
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
    public int realmGet$season_id() {
        return season_id;
    }

    @Override
    public Date realmGet$start_date_time() {
        return start_date_time;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public int realmGet$subseason_id() {
        return subseason_id;
    }

    @Override
    public GameTeam realmGet$team_1() {
        return team_1;
    }

    @Override
    public GameTeam realmGet$team_2() {
        return team_2;
    }

    @Override
    public void realmSet$affects_standings(int affects_standings) {
        this.affects_standings = affects_standings;
    }

    @Override
    public void realmSet$comment_element_enabled(boolean comment_element_enabled) {
        this.comment_element_enabled = comment_element_enabled;
    }

    @Override
    public void realmSet$embed_code(String embed_code) {
        this.embed_code = embed_code;
    }

    @Override
    public void realmSet$game_show_url(String game_show_url) {
        this.game_show_url = game_show_url;
    }

    @Override
    public void realmSet$host_name(String host_name) {
        this.host_name = host_name;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$league_info(String league_info) {
        this.league_info = league_info;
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
    public void realmSet$season_id(int season_id) {
        this.season_id = season_id;
    }

    @Override
    public void realmSet$start_date_time(Date start_date_time) {
        this.start_date_time = start_date_time;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public void realmSet$subseason_id(int subseason_id) {
        this.subseason_id = subseason_id;
    }

    @Override
    public void realmSet$team_1(GameTeam team_1) {
        this.team_1 = team_1;
    }

    @Override
    public void realmSet$team_2(GameTeam team_2) {
        this.team_2 = team_2;
    }
}
