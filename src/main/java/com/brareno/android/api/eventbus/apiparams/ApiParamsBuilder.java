/*
 * Base for fluent builders: holds an optional JSON payload that ApiParams' builder constructor
 * copies.
 */
package com.brareno.android.api.eventbus.apiparams;

import org.json.JSONObject;

public abstract class ApiParamsBuilder {
    protected JSONObject mPayload;

    public ApiParamsBuilder setPayload(JSONObject payload) {
        mPayload = payload;
        return this;
    }

    public abstract <T extends ApiParams> T build();

}
