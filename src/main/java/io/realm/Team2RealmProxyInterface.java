/*
 * Declares the realmGet$/realmSet$ accessor pairs for a team record. The record holds three
 * RealmList<Variable> groups, a RealmList<Season2>, home location and colour strings, sport
 * details, a Permissions object and several identifiers. Each getter is paired with a setter of
 * the same type. Primitive int and boolean fields cannot be null, so an unset value reads as 0 or
 * false, while String, Date, list and object fields may read null.
 */
package io.realm;

import com.brareno.android.api.realm.models.RealmInt;
import com.brareno.android.api.realm.models.v2.Permissions;
import com.brareno.android.api.realm.models.v2.Season2;
import com.brareno.android.api.realm.models.v2.Variable;

import java.util.Date;

public interface Team2RealmProxyInterface {
    /**
     * Coach, player and team variables are kept in three separate Variable lists rather than one
     * combined list.
     */
    public RealmList<Variable> realmGet$coach_variables();
    public void realmSet$coach_variables(RealmList<Variable> value);

    public RealmList<Variable> realmGet$player_variables();
    public void realmSet$player_variables(RealmList<Variable> value);

    public RealmList<Variable> realmGet$team_variables();
    public void realmSet$team_variables(RealmList<Variable> value);

    public RealmList<Season2> realmGet$seasons();
    public void realmSet$seasons(RealmList<Season2> value);

    public String realmGet$gender();
    public void realmSet$gender(String value);

    public String realmGet$home_city();
    public void realmSet$home_city(String value);

    public String realmGet$home_country();
    public void realmSet$home_country(String value);

    public String realmGet$home_club();
    public void realmSet$home_club(String value);

    public String realmGet$home_state();
    public void realmSet$home_state(String value);

    public String realmGet$primary_color();
    public void realmSet$primary_color(String value);

    public String realmGet$secondary_color();
    public void realmSet$secondary_color(String value);

    /**
     * Seed is a primitive int, so a team with no seed stored reads as 0.
     */
    public int realmGet$seed();
    public void realmSet$seed(int value);

    /**
     * org_id holds a list of RealmInt entries, so one team can carry several org_id values.
     */
    public RealmList<RealmInt> realmGet$org_id();
    public void realmSet$org_id(RealmList<RealmInt> value);

    public String realmGet$timezone();
    public void realmSet$timezone(String value);

    public String realmGet$sport_name();
    public void realmSet$sport_name(String value);

    public String realmGet$abbrev();
    public void realmSet$abbrev(String value);

    public boolean realmGet$sport_stat_enabled();
    public void realmSet$sport_stat_enabled(boolean value);

    public int realmGet$sport_id();
    public void realmSet$sport_id(int value);

    public Permissions realmGet$permissions();
    public void realmSet$permissions(Permissions value);

    /**
     * Identifiers come in several forms: placeholder_id and team_id are Strings, while
     * platform_team_id, id and realmId are ints.
     */
    public String realmGet$placeholder_id();
    public void realmSet$placeholder_id(String value);

    public int realmGet$platform_team_id();
    public void realmSet$platform_team_id(int value);

    public String realmGet$team_id();
    public void realmSet$team_id(String value);

    public int realmGet$id();
    public void realmSet$id(int value);

    public String realmGet$name();
    public void realmSet$name(String value);

    public String realmGet$short_name();
    public void realmSet$short_name(String value);

    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);

    public int realmGet$realmId();
    public void realmSet$realmId(int value);

    /**
     * json is a plain String field, read and written whole through this pair.
     */
    public String realmGet$json();
    public void realmSet$json(String value);
}
