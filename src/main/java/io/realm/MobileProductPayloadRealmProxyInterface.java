/*
 * Declares accessors for an int org_id and three RealmList fields of RealmInt elements. Each list
 * setter replaces the whole list instead of adding single values.
 */
package io.realm;

import com.brareno.android.api.realm.models.RealmInt;

public interface MobileProductPayloadRealmProxyInterface {
    public int realmGet$org_id();
    public void realmSet$org_id(int value);
    public RealmList<RealmInt> realmGet$league_ids();
    public void realmSet$league_ids(RealmList<RealmInt> list);
    public RealmList<RealmInt> realmGet$site_ids();
    public void realmSet$site_ids(RealmList<RealmInt> list);
    public RealmList<RealmInt> realmGet$team_ids();
    public void realmSet$team_ids(RealmList<RealmInt> list);
}
