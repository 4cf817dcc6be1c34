/*
 * Declares accessor pairs for one side of a game. It holds the team's name, thumbnails link,
 * score, colour and a home-team flag, plus three identifiers and an update Date.
 */
package io.realm;

import com.brareno.android.api.realm.models.v2.Thumbnails2;

import java.util.Date;

public interface GameTeamRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public Thumbnails2 realmGet$thumbnails();
    public void realmSet$thumbnails(Thumbnails2 value);
    /**
     * score is a float, so fractional values such as 2.5 can be stored as well as whole numbers.
     */
    public float realmGet$score();
    public void realmSet$score(float value);
    public int realmGet$id();
    public void realmSet$id(int value);
    /**
     * gameTeamId is a String key kept alongside the int id and the int realmId, giving three
     * identifier fields.
     */
    public String realmGet$gameTeamId();
    public void realmSet$gameTeamId(String value);
    public int realmGet$realmId();
    public void realmSet$realmId(int value);
    public String realmGet$primary_color();
    public void realmSet$primary_color(String value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
    public boolean realmGet$is_home_team();
    public void realmSet$is_home_team(boolean value);
}
