/*
 * TimingEvent is a Realm record holding a tag, a numeric dt value and app and OS version strings.
 * It has public fields and setters only.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.RealmObject;

public class TimingEvent extends RealmObject {

	public String tag;
	public String app_id;
	public String app_version;
	public String os_version;
	public long dt;

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setDt(long dt) {
		this.dt = dt;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public void setOs_version(String os_version) {
		this.os_version = os_version;
	}
}
