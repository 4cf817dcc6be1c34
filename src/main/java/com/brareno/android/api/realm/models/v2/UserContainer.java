/*
 * UserContainer wraps one User under an int primary key that is taken from the wrapped user's id.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class UserContainer extends RealmObject {
	@PrimaryKey
	private int id;
	private User user;
	private Date realmUpdatedAt;

	private int realmId;

	public Date getRealmUpdatedAt() {
		return realmUpdatedAt;
	}

	public void setRealmUpdatedAt(Date realmUpdatedAt) {
		this.realmUpdatedAt = realmUpdatedAt;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Returns id, the primary key, rather than the realmId field.
	 */
	public int getRealmId() {
		return id;
	}
	// The id is taken from the contained user; the argument is not used.
	public void setRealmId(int realmId) {
		// user must be non-null here, or this line throws.
		id = user.getId();
	}
}
