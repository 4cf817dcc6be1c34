/*
 * Parameters for the alert preferences endpoint, with the response parsed as an
 * AlertPreferenceCollection. The public fields feed ApiParams.hashString, and every HTTP command
 * uses the same path.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.AlertPreferenceCollection;
import com.brareno.android.api.models.v2.result.EmptyResponse;

import java.util.ArrayList;

public class AlertPreferencesApiParams extends ApiParams<EmptyResponse, AlertPreferenceCollection>{

    private static final String PATH = "/alert_preferences";

    public String context_id;
    public String context_type;
    public String find_or_create;
    /**
     * Contributes to the hash through the list's toString, for example "[3, 4]".
     */
    public ArrayList<String> persona_id;

    public AlertPreferencesApiParams(Class<EmptyResponse> emptyResponseClass, Class<AlertPreferenceCollection> alertPreferenceCollectionClass) {
        super(emptyResponseClass, alertPreferenceCollectionClass);
    }

    @Override
    public String getPath(int httpCommand) {
        return PATH;
    }
}
