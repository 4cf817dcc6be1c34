/*
 * Holds one feature flag record for a team as a Realm-persisted object: its ids (id, team_id),
 * text fields (label, key, release_stage), three boolean switches and a local update timestamp.
 * Each public getter and setter forwards to a realmGet$/realmSet$ method from the generated proxy
 * interface and never touches a field itself. When Realm manages the object, its proxy subclass
 * overrides those methods to read and write the database. A detached instance just uses the plain
 * fields.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.FeatureInstanceRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

@SuppressWarnings("unused")
public class FeatureInstance extends RealmObject implements FeatureInstanceRealmProxyInterface {
    /**
     * Primary key, so Realm allows only one stored FeatureInstance per id value.
     */
    @PrimaryKey
    private int id;
    /**
     * The owning team's id, kept in a plain column with no uniqueness rule, so several instances
     * may share it.
     */
    private int team_id;
    private String label;
    private String key;
    private String release_stage;
    private boolean enabled;
    private boolean can_use;
    private boolean user_controlled;
    /**
     * Local timestamp kept alongside the feature data; nothing in this class fills it, so callers
     * must assign it through setRealmUpdatedAt.
     */
    private Date realmUpdatedAt;

    /**
     * The public accessors below always go through realmGet$/realmSet$. Reading a field directly
     * on a managed object would give the unpopulated Java field instead of the stored value.
     */
    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public int getTeam_id() {
        return realmGet$team_id();
    }

    public void setTeam_id(int team_id) {
        realmSet$team_id(team_id);
    }

    public String getLabel() {
        return realmGet$label();
    }

    public void setLabel(String label) {
        realmSet$label(label);
    }

    public String getKey() {
        return realmGet$key();
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public String getRelease_stage() {
        return realmGet$release_stage();
    }

    public void setRelease_stage(String release_stage) {
        realmSet$release_stage(release_stage);
    }

    /**
     * enabled, can_use and user_controlled are independent flags; no method here combines them, so
     * callers decide how they relate.
     */
    public boolean isEnabled() {
        return realmGet$enabled();
    }

    public void setEnabled(boolean enabled) {
        realmSet$enabled(enabled);
    }

    public boolean isCan_use() {
        return realmGet$can_use();
    }

    public void setCan_use(boolean can_use) {
        realmSet$can_use(can_use);
    }

    public boolean isUser_controlled() {
        return realmGet$user_controlled();
    }

    public void setUser_controlled(boolean user_controlled) {
        realmSet$user_controlled(user_controlled);
    }

    public Date getRealmUpdatedAt() {
        return realmGet$realmUpdatedAt();
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        realmSet$realmUpdatedAt(realmUpdatedAt);
    }

    /**
     * Proxy-interface implementations, the only methods that touch the fields directly; Realm's
     * generated proxy replaces them for managed instances.
     */
    @Override
    public boolean realmGet$can_use() {
        return can_use;
    }

    @Override
    public boolean realmGet$enabled() {
        return enabled;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$label() {
        return label;
    }

    @Override
    public Date realmGet$realmUpdatedAt() {
        return realmUpdatedAt;
    }

    @Override
    public String realmGet$release_stage() {
        return release_stage;
    }

    @Override
    public int realmGet$team_id() {
        return team_id;
    }

    @Override
    public boolean realmGet$user_controlled() {
        return user_controlled;
    }

    @Override
    public void realmSet$can_use(boolean can_use) {
        this.can_use = can_use;
    }

    @Override
    public void realmSet$enabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$label(String label) {
        this.label = label;
    }

    @Override
    public void realmSet$realmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    @Override
    public void realmSet$release_stage(String release_stage) {
        this.release_stage = release_stage;
    }

    @Override
    public void realmSet$team_id(int team_id) {
        this.team_id = team_id;
    }

    @Override
    public void realmSet$user_controlled(boolean user_controlled) {
        this.user_controlled = user_controlled;
    }
}
