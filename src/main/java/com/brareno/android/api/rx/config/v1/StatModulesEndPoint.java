/*
 * Configures a V1 request for stat modules, optionally narrowed by sport_id.
 */
package com.brareno.android.api.rx.config.v1;

import com.brareno.android.api.realm.models.v1.StatModule;
import com.brareno.android.api.rx.config.EndPointConfig;

public class StatModulesEndPoint extends EndPointConfig<StatModule> {
	private static final String PATH = "stat_modules";
	/**
	 * Left out of the query while null, since buildUrl appends only non-null values.
	 */
	public String sport_id;

	public StatModulesEndPoint() {
		super(StatModule.class);
		this.setSportsVersionV1();
		this.setApiVersionV1();
	}

	@Override
	public String getPath() {
		return PATH;
	}
}
