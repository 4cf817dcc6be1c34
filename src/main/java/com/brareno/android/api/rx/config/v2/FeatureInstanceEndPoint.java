/*
 * Configures a request to "/feature_instances" whose results map to FeatureInstance. It is
 * filtered by context id, context type and organization id in public fields, and the constructor
 * sets the V1 sports version.
 */
package com.brareno.android.api.rx.config.v2;

import com.brareno.android.api.realm.models.v2.FeatureInstance;
import com.brareno.android.api.rx.config.EndPointConfig;

public class FeatureInstanceEndPoint extends EndPointConfig<FeatureInstance> {
    private static final String PATH = "/feature_instances";

    public String context_id;
    public String context_type;
    public String organization_id;

    public FeatureInstanceEndPoint() {
        super(FeatureInstance.class);
        setSportsVersionV1();
    }

    @Override public String getPath() {
        return PATH;
    }
}
