/*
 * Holds one invitation to an Event with its dates, status, team, RSVP, inviter and invited
 * persona.
 */
package com.brareno.android.api.models.v2;

import org.joda.time.DateTime;

public class EventInvitation extends Model {
    public int id;
    public DateTime start_date;
    public DateTime end_date;
    public String status;
    public DateTime created_at;
    public Event event;
    public String team_id;
    public Rsvp event_rsvp;
    public EventUser inviter_user;
    public EventUser persona;

    public EventInvitation() {}

    /**
     * Copy constructor: team and status are assigned, the three dates are rebuilt as new DateTime
     * objects, and the nested users and RSVP go through their own copy constructors, with null
     * staying null.
     */
    public EventInvitation(EventInvitation ei) {
        team_id = ei.team_id;
        status = ei.status;
        start_date = new DateTime(ei.start_date);
        end_date = new DateTime(ei.end_date);
        created_at = new DateTime(ei.created_at);
        inviter_user = ei.inviter_user == null ? null : new EventUser(ei.inviter_user);
        persona = ei.persona == null ? null : new EventUser(ei.persona);
        event_rsvp = ei.event_rsvp == null ? null : new Rsvp(ei.event_rsvp);
    }

    /**
     * Returns an empty string when no persona is set.
     */
    public String getInvitedPersonaName() {
        return persona == null ? "" : persona.getFullName();
    }
}
