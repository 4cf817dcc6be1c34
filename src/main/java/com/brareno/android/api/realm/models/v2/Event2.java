/*
 * Persists a scheduled event with its teams, recurrence, game and invitations as a Realm object,
 * with one realmGet$/realmSet$ pair per field from Event2RealmProxyInterface. setRealmId is the
 * step that fills eventId, so it has to run after id and start_date_time are set. It also pushes
 * the event id into the nested Recur and Game and calls setRealmId on each EventInvitation, which
 * derives that invitation's own key. findMatchingEventTeam and the plain getters read the related
 * data back.
 */
package com.brareno.android.api.realm.models.v2;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.Event2RealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Event2 extends RealmObject implements Event2RealmProxyInterface {

    /**
     * id alone is the primary key; eventId is a separate derived string with no uniqueness
     * constraint here.
     */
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
    /**
     * Null until setRealmId runs, then holds the decimal id followed directly by start_date_time
     * in epoch milliseconds.
     */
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
        // start_date_time must be non-null, or getTime() throws NullPointerException. Example: id
        // 42 and a start of 1000 ms give "421000", with the two numbers joined with no separator.
        eventId = Integer.toString(id) + Long.toString(start_date_time.getTime());

        // Recur and Game receive the event's id, while the invitations below receive the realmId
        // argument; null children are skipped.
        if (recur != null) {
            recur.setRealmId(id);
        }
        if (game != null) {
            game.setRealmId(id);
        }
        // Each invitation's setRealmId builds its invitationId from its own id and effective_date,
        // so every invitation here needs a non-null effective_date.
        if (event_invitations != null) {
            for (EventInvitation invite : event_invitations) {
                invite.setRealmId(realmId);
            }
        }
    }

    /**
     * Scans teams in order and returns the first EventTeam whose id equals teamId, or null when
     * none matches or the list is empty. teams itself must be non-null, because iterating a null
     * list throws.
     */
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

    /**
     * Each realmGet$/realmSet$ pair reads or writes exactly one field; Realm's managed proxies
     * override them to reach the stored row instead of the Java field.
     */
    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(int value) {
        this.id = value;
    }

    @Override
    public String realmGet$eventId() {
        return eventId;
    }

    @Override
    public void realmSet$eventId(String value) {
        this.eventId = value;
    }

    @Override
    public boolean realmGet$all_day_event() {
        return all_day_event;
    }

    @Override
    public void realmSet$all_day_event(boolean value) {
        this.all_day_event = value;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public void realmSet$description(String value) {
        this.description = value;
    }

    @Override
    public Date realmGet$start_date_time() {
        return start_date_time;
    }

    @Override
    public void realmSet$start_date_time(Date value) {
        this.start_date_time = value;
    }

    @Override
    public Date realmGet$end_date_time() {
        return end_date_time;
    }

    @Override
    public void realmSet$end_date_time(Date value) {
        this.end_date_time = value;
    }

    @Override
    public String realmGet$local_timezone() {
        return local_timezone;
    }

    @Override
    public void realmSet$local_timezone(String value) {
        this.local_timezone = value;
    }

    @Override
    public RealmList<EventInvitation> realmGet$event_invitations() {
        return event_invitations;
    }

    @Override
    public void realmSet$event_invitations(RealmList<EventInvitation> value) {
        this.event_invitations = value;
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
    public String realmGet$host_url() {
        return host_url;
    }

    @Override
    public void realmSet$host_url(String value) {
        this.host_url = value;
    }

    @Override
    public String realmGet$location() {
        return location;
    }

    @Override
    public void realmSet$location(String value) {
        this.location = value;
    }

    @Override
    public String realmGet$location_url() {
        return location_url;
    }

    @Override
    public void realmSet$location_url(String value) {
        this.location_url = value;
    }

    @Override
    public String realmGet$protocol() {
        return protocol;
    }

    @Override
    public void realmSet$protocol(String value) {
        this.protocol = value;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String value) {
        this.title = value;
    }

    @Override
    public String realmGet$utc_start_date_time() {
        return utc_start_date_time;
    }

    @Override
    public void realmSet$utc_start_date_time(String value) {
        this.utc_start_date_time = value;
    }

    @Override
    public boolean realmGet$read_only() {
        return read_only;
    }

    @Override
    public void realmSet$read_only(boolean value) {
        this.read_only = value;
    }

    @Override
    public Game realmGet$game() {
        return game;
    }

    @Override
    public void realmSet$game(Game value) {
        this.game = value;
    }

    @Override
    public Date realmGet$realmUpdatedAt() {
        return realmUpdatedAt;
    }

    @Override
    public void realmSet$realmUpdatedAt(Date value) {
        this.realmUpdatedAt = value;
    }

    @Override
    public RealmList<EventTeam> realmGet$teams() {
        return teams;
    }

    @Override
    public void realmSet$teams(RealmList<EventTeam> value) {
        this.teams = value;
    }

    @Override
    public Recur realmGet$recur() {
        return recur;
    }

    @Override
    public void realmSet$recur(Recur value) {
        this.recur = value;
    }

    /**
     * These getters go through realmGet$ rather than the field, so on a managed instance the
     * proxy's override supplies the stored value.
     */
    public RealmList<EventTeam> getTeams() {
        return realmGet$teams();
    }

    public Date getStart_date_time() {
        return realmGet$start_date_time();
    }

    public Date getEnd_date_time() {
        return realmGet$end_date_time();
    }

    public int getId() {
        return realmGet$id();
    }
}
