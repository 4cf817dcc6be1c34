package com.brareno.android.api.realm.models.v2;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class EventInvitation extends RealmObject {

    private final static String INVITATION_STATUS_COMPLETE_VALUE = "complete";
    private final static String INVITATION_STATUS_AWAITING_VALUE = "awaiting";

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


    public boolean hasResponded() {
        return status != null && status.equals(EventInvitation.INVITATION_STATUS_COMPLETE_VALUE);
    }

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
        invitationId = Integer.toString(id) + Long.toString(effective_date.getTime());
    }

    public int getRealmId() {
        return realmId;
    }
}
