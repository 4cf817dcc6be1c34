/*
 * Declares accessor pairs for a stored game. It covers identifiers, season ids, URLs, embed code,
 * start time, status and league text. Each game links to two GameTeam objects and has a comment
 * flag and an update Date.
 */
package io.realm;

import com.brareno.android.api.realm.models.v2.GameTeam;

import java.util.Date;

public interface GameRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    /**
     * realmId is a second int identifier declared next to id.
     */
    public int realmGet$realmId();
    public void realmSet$realmId(int value);
    public String realmGet$host_name();
    public void realmSet$host_name(String value);
    public int realmGet$season_id();
    public void realmSet$season_id(int value);
    public int realmGet$subseason_id();
    public void realmSet$subseason_id(int value);
    public String realmGet$embed_code();
    public void realmSet$embed_code(String value);
    public String realmGet$game_show_url();
    public void realmSet$game_show_url(String value);
    /**
     * affects_standings is declared as an int rather than a boolean, so it can hold values other
     * than zero and one.
     */
    public int realmGet$affects_standings();
    public void realmSet$affects_standings(int value);
    public Date realmGet$start_date_time();
    public void realmSet$start_date_time(Date value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public String realmGet$league_info();
    public void realmSet$league_info(String value);
    /**
     * team_1 and team_2 are two separate GameTeam links rather than a list, so each game has
     * exactly two team slots.
     */
    public GameTeam realmGet$team_1();
    public void realmSet$team_1(GameTeam value);
    public GameTeam realmGet$team_2();
    public void realmSet$team_2(GameTeam value);
    public boolean realmGet$comment_element_enabled();
    public void realmSet$comment_element_enabled(boolean value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
}
