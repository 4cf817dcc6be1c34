/*
 * TeamMenuItem is a Realm record for a team menu entry, with a display name and team id. Its
 * string primary key is built from the team id and the display name.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.RealmObject;
import io.realm.TeamMenuItemRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class TeamMenuItem extends RealmObject implements TeamMenuItemRealmProxyInterface {

	public int team_id;
	public String display_name;
	private Date realmUpdatedAt;
	@PrimaryKey
	private String localId;
	private int realmId;

	public int getRealmId() {
		return realmId;
	}

	// Stores the given team id and builds the local key from it and the display name.
	public void setRealmId(int realmId) {
		// display_name must already be set. With realmId 12 and display name "Roster" the key is
		// "12_Roster"; if the name is still null, string concatenation gives "12_null".
		this.realmId = realmId;
		this.team_id = realmId;
		this.localId = realmId + "_" + display_name;
	}

	public Date getRealmUpdatedAt() {
		return realmUpdatedAt;
	}

	public void setRealmUpdatedAt(Date realmUpdatedAt) {
		this.realmUpdatedAt = realmUpdatedAt;
	}

    /**
     * These accessor overrides read and write the fields directly, with no checks or key
     * rebuilding.
     */
    @Override
    public String realmGet$localId() {
        return localId;
    }

    @Override
    public void realmSet$localId(String value) {
        this.localId = value;
    }

    @Override
    public int realmGet$realmId() {
        return realmId;
    }

    @Override
    public void realmSet$realmId(int value) {
        this.realmId = value;
    }

    @Override
    public String realmGet$display_name() {
        return display_name;
    }

    @Override
    public void realmSet$display_name(String value) {
        this.display_name = value;
    }

    @Override
    public int realmGet$team_id() {
        return team_id;
    }

    @Override
    public void realmSet$team_id(int value) {
        this.team_id = value;
    }

    @Override
    public Date realmGet$realmUpdatedAt() {
        return realmUpdatedAt;
    }

    @Override
    public void realmSet$realmUpdatedAt(Date value) {
        this.realmUpdatedAt = value;
    }
}
