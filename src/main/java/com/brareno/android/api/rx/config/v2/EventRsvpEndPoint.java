/*
 * Configures an RSVP request to "event_rsvps/" whose response maps to Rsvp, with method code 1 set
 * in the constructor. setRsvpPayload supplies the JSON body from the invitation id, the response
 * and the optional note and date.
 */
package com.brareno.android.api.rx.config.v2;

import com.brareno.android.api.realm.models.v2.Rsvp;
import com.brareno.android.api.rx.config.EndPointConfig;

import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;

public class EventRsvpEndPoint extends EndPointConfig<Rsvp> {

    private static transient final String PATH_FORMAT = "event_rsvps/";

    public EventRsvpEndPoint() {
        super(Rsvp.class);
        setMethod(1);
    }

    public void setRsvpPayload(int invitationId, String response, String note, LocalDate guessValue) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("event_invitation_id", invitationId);
            payload.put("response", response);
            // The note and date are optional: a null argument leaves that key out of the body. A
            // date is written with the pattern yyyy-MM-dd.
            if(note != null) {
                payload.put("note", note);
            }
            if(guessValue != null) {
                payload.put("date", guessValue.toString("yyyy-MM-dd"));
            }
            setPayload(payload);
        } catch (JSONException e) {
            // On JSONException the stack trace is printed and no payload is set.
            e.printStackTrace();
        }

    }

    @Override public String getPath() {
        return PATH_FORMAT;
    }
}
