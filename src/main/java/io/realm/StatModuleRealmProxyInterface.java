package io.realm;

import java.util.Date;

/**
 * Realm accessor pairs for a stat module: String id, key and short_name, an int ngin_sport_id, the
 * scoring_module and team_only flags, a json string, the realmUpdatedAt date and stat_types.
 */
public interface StatModuleRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$json();
    public void realmSet$json(String value);
    public String realmGet$key();
    public void realmSet$key(String value);
    public int realmGet$ngin_sport_id();
    public void realmSet$ngin_sport_id(int value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
    public boolean realmGet$scoring_module();
    public void realmSet$scoring_module(boolean value);
    public String realmGet$short_name();
    public void realmSet$short_name(String value);
    /**
     * stat_types is a raw RealmList, so this interface does not fix its element type.
     */
    public RealmList realmGet$stat_types();
    public void realmSet$stat_types(RealmList value);
    public boolean realmGet$team_only();
    public void realmSet$team_only(boolean value);
}
