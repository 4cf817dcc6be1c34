/*
 * Parameters for fetching one organization's AppConfiguration from its own host rather than the
 * default one.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.AppConfiguration;
import com.brareno.android.api.models.v2.result.EmptyCollection;

public class AppConfigurationParams extends ApiParams {

    private static final transient String BOSS_SERVER = "boss-service.example";
    private static final transient String PATH = "feature_instances";

    /**
     * The only public field, so the hash is "?organization_id=" followed by its value, for example
     * "?organization_id=12".
     */
    public String organization_id;

    public AppConfigurationParams(String organization_id) {
        super(AppConfiguration.class, EmptyCollection.class);
        this.organization_id = organization_id;
    }

    @Override
    public String getPath(int httpCommand) {
        return PATH;
    }

    @Override
    public String getHost() {
        return BOSS_SERVER;
    }
}
