/*
 * Configures a V1 call to /push/register whose EmptyResponse is marked not to be stored.
 */
package com.brareno.android.api.rx.config.v1;

import com.brareno.android.api.realm.models.v2.EmptyResponse;
import com.brareno.android.api.rx.config.EndPointConfig;

public class PushRegisterEndPoint extends EndPointConfig<EmptyResponse> {
	private static final String PATH = "/push/register";

	/**
	 * With no public fields, no query parameters are added; the method stays 0, which is GET,
	 * unless setMethod changes it.
	 */
	public PushRegisterEndPoint() {
		super(EmptyResponse.class);
		this.setApiVersionV1();
		this.setSportsVersionV1();
		doNotStoreModel();
	}

	@Override
	public String getPath() {
		return PATH;
	}
}
