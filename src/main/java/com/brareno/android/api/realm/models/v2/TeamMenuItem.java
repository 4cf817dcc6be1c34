package com.brareno.android.api.realm.models.v2;

import io.realm.RealmObject;

import java.util.Date;

public class TeamMenuItem extends RealmObject {

	public int team_id;
	public String display_name;
	private Date realmUpdatedAt;
	private String localId;
	private int realmId;

	public int getRealmId() {
		return realmId;
	}

	// Stores the given team id and builds the local key from it and the display name.
	public void setRealmId(int realmId) {
		this.team_id = realmId;
		this.localId = realmId + "_" + display_name;
	}

	public Date getRealmUpdatedAt() {
		return realmUpdatedAt;
	}

	public void setRealmUpdatedAt(Date realmUpdatedAt) {
		this.realmUpdatedAt = realmUpdatedAt;
	}

}
