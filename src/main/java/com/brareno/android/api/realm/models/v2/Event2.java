package com.brareno.android.api.realm.models.v2;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Event2 extends RealmObject {

    @PrimaryKey
    public int id;

    public String title;
    public Date start_date_time;
    public Date end_date_time;
    public String status;
    public String description;
    public String location;
    public String location_url;
    public RealmList<EventTeam> teams;
    public String local_timezone;
    public String utc_start_date_time;
    public boolean all_day_event;
    public boolean read_only;
    public String protocol;
    public String host_url;
    public Recur recur;
    public Game game;
    public RealmList<EventInvitation> event_invitations;
    public String eventId;

    private Date realmUpdatedAt;
    private int realmId;


    public Date getRealmUpdatedAt() {
        return realmUpdatedAt;
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    /**
     * Builds the composite eventId from this event's id and its start time,
     * and passes ids down to the nested recur, game and invitation objects.
     */
    public void setRealmId(int realmId) {
        eventId = Integer.toString(id) + Long.toString(start_date_time.getTime());

        if (recur != null) {
            recur.setRealmId(id);
        }
        if (game != null) {
            game.setRealmId(id);
        }
        if (event_invitations != null) {
            for (EventInvitation invite : event_invitations) {
                invite.setRealmId(realmId);
            }
        }
    }

    public EventTeam findMatchingEventTeam(int teamId) {
        for (EventTeam eventTeam : teams) {
            if (eventTeam.id == teamId) {
                return eventTeam;
            }
        }
        return null;
    }

    public int getRealmId() {
        return realmId;
    }
}
