/*
 * Realm-persisted site record holding a numeric id, a name, a short name and the id of an
 * organisation. Every field is read and written through its realmGet$/realmSet$ accessor, so
 * managed instances use their stored values.
 */
package com.brareno.android.api.realm.models.v1;

import io.realm.RealmObject;
import io.realm.SitesRealmProxyInterface;

public class Sites extends RealmObject implements SitesRealmProxyInterface {

    private int boss_organization_id;
    private String short_name;
    private int id;
    private String name;

    public Sites() { }

    /**
     * Like every public accessor here, this goes through the realmGet$ method rather than the
     * field, so a Realm-managed instance returns its stored value.
     */
    public int getBoss_organization_id() {
        return realmGet$boss_organization_id();
    }

    public void setBoss_organization_id(int boss_organization_id) {
        realmSet$boss_organization_id(boss_organization_id);
    }

    public String getShort_name() {
        return realmGet$short_name();
    }

    public void setShort_name(String short_name) {
        realmSet$short_name(short_name);
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }


    @Override
    public int realmGet$boss_organization_id() {
        return boss_organization_id;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$short_name() {
        return short_name;
    }

    @Override
    public void realmSet$boss_organization_id(int boss_organization_id) {
        this.boss_organization_id = boss_organization_id;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$short_name(String short_name) {
        this.short_name = short_name;
    }
}
