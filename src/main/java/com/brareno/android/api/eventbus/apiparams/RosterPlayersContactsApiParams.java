/*
 * Parameters for a roster player's contacts. The player id is fixed at construction, the contact
 * id is optional, and the page size is set to 250.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.RosterPlayerContactCollection;
import com.brareno.android.api.models.v2.result.RosterPlayerContactResponse;

import java.util.Locale;

public class RosterPlayersContactsApiParams extends ApiParams<RosterPlayerContactResponse, RosterPlayerContactCollection>{

    private final static transient String PATH_FORMAT = "players/%s/contacts/%s";
    private final static transient String PATH="players/%s/contacts";
    private static final transient int PAGE_ITEM_COUNT = 250;

    /**
     * The roster player id used in the path.
     */
    public String $roster_id;

    /**
     * Optional contact id; when set it is appended to the path.
     */
    public String $contact_id;

    /**
     * The int id is turned into its decimal string, so 12 becomes "12". This means $roster_id is
     * never null unless it is reassigned later.
     */
    public RosterPlayersContactsApiParams(int rosterId){
        super(RosterPlayerContactResponse.class, RosterPlayerContactCollection.class);
        $roster_id = String.valueOf(rosterId);
        per_page = PAGE_ITEM_COUNT;
    }

    @Override
    public String getPath(int methodType) {
        // The method type is ignored. With roster "12" and contact "5" the path is
        // "players/12/contacts/5"; with no contact id it is "players/12/contacts".
        if($contact_id != null) return String.format(Locale.US, PATH_FORMAT, $roster_id, $contact_id);
        return String.format(Locale.US, PATH, $roster_id);
    }
}
