/*
 * Parameters for submitting an RSVP, parsed as an EventRsvpResponse. The payload is set through
 * setRsvpPayload.
 */
package com.brareno.android.api.eventbus.apiparams;

import com.brareno.android.api.models.v2.result.EmptyCollection;
import com.brareno.android.api.models.v2.result.EventRsvpResponse;

import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;

public class EventRsvpApiParams extends ApiParams {

    private static final transient String PATH = "event_rsvps/";

    public EventRsvpApiParams() {
        super(EventRsvpResponse.class, EmptyCollection.class);
    }

    @Override
    public String getPath(int httpCommand) {
        return PATH;
    }

    /**
     * note and date are left out when null. The date is written as four-digit year, month and day
     * joined by dashes.
     */
    public void setRsvpPayload(int event_invitation_id, String response, String note, LocalDate date) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("event_invitation_id", event_invitation_id);
            payload.put("response", response);

            if(note != null) {
                payload.put("note", note);
            }

            if(date != null) {
                payload.put("date", date.toString("yyyy-MM-dd"));
            }

            setPayload(payload);
        } catch (JSONException e) {
            // On failure the trace is printed and any earlier payload stays.
            e.printStackTrace();
        }
    }
}
