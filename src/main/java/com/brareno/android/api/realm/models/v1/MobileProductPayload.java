/*
 * Realm-persisted bundle of ids belonging to a mobile product: lists of site, league and team ids
 * plus one organisation id. Each list holds RealmInt objects rather than plain ints. Public
 * getters and setters pass through the realmGet$/realmSet$ accessors, so a managed instance reads
 * its stored values. The class has no primary key, and MobileProduct holds one as its payload.
 */
package com.brareno.android.api.realm.models.v1;

import com.brareno.android.api.realm.models.RealmInt;

import io.realm.MobileProductPayloadRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;

public class MobileProductPayload extends RealmObject implements MobileProductPayloadRealmProxyInterface {

    private RealmList<RealmInt> site_ids;

    private RealmList<RealmInt> league_ids;

    private RealmList<RealmInt> team_ids;

    /**
     * This is a single id, not a list like the other three fields.
     */
    private int org_id;

    /**
     * Returns the raw RealmList from realmGet$site_ids as a typed list. The league and team
     * getters use the same unchecked conversion.
     */
    public RealmList<RealmInt> getSite_ids() {
        return realmGet$site_ids();
    }

    public void setSite_ids(RealmList<RealmInt> site_ids) {
        realmSet$site_ids(site_ids);
    }

    public RealmList<RealmInt> getLeague_ids() {
        return realmGet$league_ids();
    }

    public void setLeague_ids(RealmList<RealmInt> league_ids) {
        realmSet$league_ids(league_ids);
    }

    public RealmList<RealmInt> getTeam_ids() {
        return realmGet$team_ids();
    }

    public void setTeam_ids(RealmList<RealmInt> team_ids) {
        realmSet$team_ids(team_ids);
    }

    public int getOrg_id() {
        return realmGet$org_id();
    }

    public void setOrg_id(int org_id) {
        realmSet$org_id(org_id);
    }

    @Override
    public RealmList realmGet$league_ids() {
        return league_ids;
    }

    @Override
    public int realmGet$org_id() {
        return org_id;
    }

    @Override
    public RealmList realmGet$site_ids() {
        return site_ids;
    }

    @Override
    public RealmList realmGet$team_ids() {
        return team_ids;
    }

    @Override
    public void realmSet$league_ids(RealmList league_ids) {
        this.league_ids = league_ids;
    }

    @Override
    public void realmSet$org_id(int org_id) {
        this.org_id = org_id;
    }

    @Override
    public void realmSet$site_ids(RealmList site_ids) {
        this.site_ids = site_ids;
    }

    @Override
    public void realmSet$team_ids(RealmList team_ids) {
        this.team_ids = team_ids;
    }
}
