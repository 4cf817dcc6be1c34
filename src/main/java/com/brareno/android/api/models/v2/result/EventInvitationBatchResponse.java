/*
 * Wraps a single EventInvitationBatch in a public result field; the no-argument constructor adds
 * nothing else.
 */
package com.brareno.android.api.models.v2.result;

import com.brareno.android.api.models.v2.EventInvitationBatch;
import com.brareno.android.api.models.v2.Model;

public class EventInvitationBatchResponse extends Model {

    public EventInvitationBatch result;
    
    public EventInvitationBatchResponse(){
    }

}
