/*
 * Parameters for listing feature instances, always read in collection mode as a
 * FeatureInstanceCollection.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.EmptyResponse;
import com.brareno.android.api.models.v2.result.FeatureInstanceCollection;

public class FeatureInstanceApiParam extends ApiParams<EmptyResponse, FeatureInstanceCollection> {

    private static final String PATH = "/feature_instances";
    public String context_id;
    public String context_type;
    public String organization_id;

    public FeatureInstanceApiParam() {
        super(EmptyResponse.class, FeatureInstanceCollection.class);
        // The collection model is chosen before the inherited sports version setting is applied.
        useCollectionModel();
        setSportsVersionV1();
    }

    @Override
    public String getPath(int httpCommand) {
        return PATH;
    }
}
