/*
 * Persists one invitation to an event as a Realm object keyed by a derived invitationId string,
 * with the invitee persona, an RSVP and a status string. The status values "complete" and
 * "awaiting" drive the response checks. setRealmId fills the key from id and effective_date, and
 * Event2.setRealmId calls it for every invitation it holds. The realmGet$/realmSet$ methods
 * implement the proxy interface field by field.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.RealmObject;
import io.realm.EventInvitationRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class EventInvitation extends RealmObject implements EventInvitationRealmProxyInterface {

    private final static String INVITATION_STATUS_COMPLETE_VALUE = "complete";
    private final static String INVITATION_STATUS_AWAITING_VALUE = "awaiting";

    /**
     * Primary key, null until setRealmId runs; two invitations with the same id and effective_date
     * produce the same key string and so collide as keys.
     */
    @PrimaryKey
    public String invitationId;

    public int id;
    public String status;
    public Date effective_date;
    public EventInvitePersona persona;
    public Rsvp event_rsvp;
    public int event_id;
    public int team_id;

    private Date realmUpdatedAt;
    private int realmId;


    /**
     * True only when status equals "complete"; a null status, "awaiting" or any other value gives
     * false. The null check comes first because equals is called on status itself.
     */
    public boolean hasResponded() {
        return status != null && status.equals(EventInvitation.INVITATION_STATUS_COMPLETE_VALUE);
    }

    /**
     * Sets status to "complete", so hasResponded becomes true and isAwaitingResponse false; no
     * other field, such as event_rsvp, changes.
     */
    public void setResponded() {
        status = EventInvitation.INVITATION_STATUS_COMPLETE_VALUE;
    }

    public boolean isAwaitingResponse() {
        return status != null && status.equals(EventInvitation.INVITATION_STATUS_AWAITING_VALUE);
    }

    public Date getRealmUpdatedAt() {
        return realmUpdatedAt;
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    public void setRealmId(int realmId) {
        // effective_date must be non-null. Example: id 7 with effective_date at 1500 ms gives
        // invitationId "71500".
        invitationId = Integer.toString(id) + Long.toString(effective_date.getTime());
    }

    public int getRealmId() {
        return realmId;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(int value) {
        this.id = value;
    }

    @Override
    public String realmGet$invitationId() {
        return invitationId;
    }

    @Override
    public void realmSet$invitationId(String value) {
        this.invitationId = value;
    }

    @Override
    public int realmGet$event_id() {
        return event_id;
    }

    @Override
    public void realmSet$event_id(int value) {
        this.event_id = value;
    }

    @Override
    public int realmGet$team_id() {
        return team_id;
    }

    @Override
    public void realmSet$team_id(int value) {
        this.team_id = value;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$status(String value) {
        this.status = value;
    }

    @Override
    public Date realmGet$effective_date() {
        return effective_date;
    }

    @Override
    public void realmSet$effective_date(Date value) {
        this.effective_date = value;
    }

    @Override
    public EventInvitePersona realmGet$persona() {
        return persona;
    }

    @Override
    public void realmSet$persona(EventInvitePersona value) {
        this.persona = value;
    }

    @Override
    public Rsvp realmGet$event_rsvp() {
        return event_rsvp;
    }

    @Override
    public void realmSet$event_rsvp(Rsvp value) {
        this.event_rsvp = value;
    }

    @Override
    public Date realmGet$realmUpdatedAt() {
        return realmUpdatedAt;
    }

    @Override
    public void realmSet$realmUpdatedAt(Date value) {
        this.realmUpdatedAt = value;
    }
}
