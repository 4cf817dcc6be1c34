/*
 * Configures a request to "/team_menu_items" whose results map to TeamMenuItem, filtered by the
 * object_id and object_type public fields.
 */
package com.brareno.android.api.rx.config.v2;

import com.brareno.android.api.realm.models.v2.TeamMenuItem;
import com.brareno.android.api.rx.config.EndPointConfig;

public class TeamMenuItemsEndPoint extends EndPointConfig<TeamMenuItem> {
    private static final String PATH = "/team_menu_items";

    /**
     * A public constant with an object type value; this class never assigns it to object_type
     * itself.
     */
    public static final String TEAM_INSTANCE_TYPE = "team_instance";

    public String object_id;
    public String object_type;

    public TeamMenuItemsEndPoint() {
        super(TeamMenuItem.class);
    }

    @Override public String getPath() {
        return PATH;
    }
}
