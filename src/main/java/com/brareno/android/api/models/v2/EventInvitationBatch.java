/*
 * Lists the ids a batch call succeeded and failed on.
 */
package com.brareno.android.api.models.v2;

public class EventInvitationBatch extends Model {
    public int[] ids_succeeded;
    public int[] ids_failed;
}
