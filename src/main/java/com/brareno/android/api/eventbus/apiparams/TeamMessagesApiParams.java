/*
 * Parameters for team messages. The team, season and folder are filters set by the caller, the
 * sort fields are fixed, and the optional $id picks the item path.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.TeamMessagesCollection;
import com.brareno.android.api.models.v2.result.TeamMessagesResponse;

import java.util.Locale;

public class TeamMessagesApiParams extends ApiParams<TeamMessagesResponse, TeamMessagesCollection> {

    private final static transient String PATH_FORMAT = "team_messages/%s";

    public String team_id;
    public String season_id;
    public String $id; // optional

    /**
     * optional mail folder name
     */
    public String mail_folder_name;
    /**
     * Final and assigned inline, so every instance has direction "desc" and order_by
     * "messages.created_at", and no caller can change them.
     */
    public final String direction = "desc";
    public final String order_by = "messages.created_at";

    public TeamMessagesApiParams() {
        super(TeamMessagesResponse.class, TeamMessagesCollection.class);
    }

    @Override
    public String getPath(int methodType) {
        // Types 0 and 2 with id "7" give "team_messages/7". Any other type, or a null id, gives
        // "team_messages/", which keeps its trailing slash.
        if (methodType == 0 && $id != null) {
            return String.format(Locale.US, PATH_FORMAT, $id);
        } else if (methodType == 2 && $id != null) {
            return String.format(Locale.US, PATH_FORMAT, $id);
        } else {
            return String.format(Locale.US, PATH_FORMAT, "");
        }
    }
}
