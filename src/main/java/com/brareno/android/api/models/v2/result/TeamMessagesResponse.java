/*
 * Model subclass carrying a single TeamMessage object in its public result field.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.Model;
import com.brareno.android.api.models.v2.TeamMessage;

public class TeamMessagesResponse extends Model {

    public TeamMessage result;

    public TeamMessagesResponse() {
        super();
    }
}
