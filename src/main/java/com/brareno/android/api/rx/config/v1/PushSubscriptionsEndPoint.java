/*
 * Configures V1 push subscription calls, choosing the path by HTTP method and sending the four
 * public fields as query parameters.
 */
package com.brareno.android.api.rx.config.v1;

import com.brareno.android.api.realm.models.v2.EmptyResponse;
import com.brareno.android.api.rx.config.EndPointConfig;

import java.util.ArrayList;

public class PushSubscriptionsEndPoint extends EndPointConfig<EmptyResponse> {
	private static final String PATH = "/push/subscriptions";
	private static final String POST_PATH = "/push/subscribe";
	public String product_id;
	/**
	 * Sent as repeated team_ids[] parameters, one per id; null adds nothing.
	 */
	public ArrayList<Integer> team_ids;
	public String token;
	public String user_id;

	public PushSubscriptionsEndPoint() {
		super(EmptyResponse.class);
		doNotStoreModel();
		this.setApiVersionV1();
		this.setSportsVersionV1();
	}

	@Override
	public String getPath() {
		// Checked on each call, so setMethod(POST) before buildUrl gives /push/subscribe; any
		// other method, including the default GET, gives /push/subscriptions.
		return getMethod() == POST ? POST_PATH : PATH;
	}
}
