/*
 * Configures a V1 request for the unapproved items of one team instance, whose id fills the path.
 */
package com.brareno.android.api.rx.config.v1;

import com.brareno.android.api.realm.models.v1.UnapprovedItem;
import com.brareno.android.api.rx.config.EndPointConfig;

import java.util.Locale;

public class UnapprovedItemsEndPoint extends EndPointConfig<UnapprovedItem> {
    private static final String PATH = "/team_instances/%d/unapproved_items";
    /**
     * Public but $-prefixed, so buildUrl leaves it out of the query; unset, it formats as 0 in the
     * path.
     */
    public int $teamInstanceId;
    /**
     * Sent as skip_items only when non-null.
     */
    public String skip_items;

    public UnapprovedItemsEndPoint() {
        super(UnapprovedItem.class);
        this.setApiVersionV1();
        this.setSportsVersionV1();
    }

    @Override
    public String getPath() {
        return String.format(Locale.US, PATH, $teamInstanceId);
    }
}
