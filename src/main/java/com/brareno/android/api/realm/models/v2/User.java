/*
 * User is a Realm record for a user's id, names, uuid and last local update time. It has no
 * primary key of its own; UserContainer keys itself on this id.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.RealmObject;

import java.util.Date;

public class User extends RealmObject {
	/**
	 * UserContainer.setRealmId copies this value into the container's primary key, so it should be
	 * set before that call.
	 */
	private int id;
	private String user_name;
	private String first_name;
	private String last_name;
	private String uuid;
	private Date realmUpdatedAt;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String laster_name) {
		this.last_name = laster_name;
	}

	public Date getRealmUpdatedAt() {
		return realmUpdatedAt;
	}

	public void setRealmUpdatedAt(Date realmUpdatedAt) {
		this.realmUpdatedAt = realmUpdatedAt;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
