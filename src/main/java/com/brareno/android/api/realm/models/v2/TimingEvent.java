package com.brareno.android.api.realm.models.v2;

import io.realm.RealmObject;

public class TimingEvent extends RealmObject {

	public String tag;
	public String app_id;
	public String app_version;
	public String os_version;
	public long dt;

}
