/*
 * Model subclass holding an ArrayList of TeamMessage objects in a public result field, null until
 * assigned.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.Model;
import com.brareno.android.api.models.v2.TeamMessage;

import java.util.ArrayList;

public class TeamMessagesCollection extends Model {

    public ArrayList<TeamMessage> result;

    public TeamMessagesCollection() {
        super();
    }
}
