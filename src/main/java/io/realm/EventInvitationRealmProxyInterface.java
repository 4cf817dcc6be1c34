/*
 * Declares accessor pairs for a stored event invitation. It has two identifiers, int references to
 * its event and team, a status with an effective Date, and object links to the invited persona and
 * the RSVP.
 */
package io.realm;

import com.brareno.android.api.realm.models.v2.EventInvitePersona;
import com.brareno.android.api.realm.models.v2.Rsvp;

import java.util.Date;

public interface EventInvitationRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$invitationId();
    public void realmSet$invitationId(String value);
    /**
     * event_id and team_id are plain ints, while persona and event_rsvp below are links to model
     * objects.
     */
    public int realmGet$event_id();
    public void realmSet$event_id(int value);
    public int realmGet$team_id();
    public void realmSet$team_id(int value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public Date realmGet$effective_date();
    public void realmSet$effective_date(Date value);
    public EventInvitePersona realmGet$persona();
    public void realmSet$persona(EventInvitePersona value);
    public Rsvp realmGet$event_rsvp();
    public void realmSet$event_rsvp(Rsvp value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
}
