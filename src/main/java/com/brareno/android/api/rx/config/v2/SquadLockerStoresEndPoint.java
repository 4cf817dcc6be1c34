/*
 * Configures a request to "squad_locker_stores" whose results map to SquadLockerStore, filtered by
 * the resource_id and resource_type public fields.
 */
package com.brareno.android.api.rx.config.v2;

import com.brareno.android.api.realm.models.v2.SquadLockerStore;
import com.brareno.android.api.rx.config.EndPointConfig;

public class SquadLockerStoresEndPoint extends EndPointConfig<SquadLockerStore> {
    private static final String PATH = "squad_locker_stores";

    public String resource_id;
    public String resource_type;

    public SquadLockerStoresEndPoint() {
        super(SquadLockerStore.class);
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
