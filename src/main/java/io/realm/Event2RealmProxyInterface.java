/*
 * Declares realmGet$ and realmSet$ accessor pairs for a stored event. It mixes scalar fields
 * (text, flags, dates) with links to other Realm models: a list of invitations, a list of teams,
 * one Game and one Recur. Reading the event therefore also gives access to those linked objects
 * through the returned values.
 */
package io.realm;

import com.brareno.android.api.realm.models.v2.EventInvitation;
import com.brareno.android.api.realm.models.v2.EventTeam;
import com.brareno.android.api.realm.models.v2.Game;
import com.brareno.android.api.realm.models.v2.Recur;

import java.util.Date;

public interface Event2RealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    /**
     * eventId is a String key declared alongside the int id, so the event carries two separate
     * identifiers.
     */
    public String realmGet$eventId();
    public void realmSet$eventId(String value);
    public boolean realmGet$all_day_event();
    public void realmSet$all_day_event(boolean value);
    public String realmGet$description();
    public void realmSet$description(String value);
    /**
     * java.util.Date holds only an instant with no time zone, so local_timezone is kept as its own
     * String field.
     */
    public Date realmGet$start_date_time();
    public void realmSet$start_date_time(Date value);
    public Date realmGet$end_date_time();
    public void realmSet$end_date_time(Date value);
    public String realmGet$local_timezone();
    public void realmSet$local_timezone(String value);
    /**
     * A RealmList of EventInvitation objects gives each event a to-many relation to its
     * invitations.
     */
    public RealmList<EventInvitation> realmGet$event_invitations();
    public void realmSet$event_invitations(RealmList<EventInvitation> value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public String realmGet$host_url();
    public void realmSet$host_url(String value);
    public String realmGet$location();
    public void realmSet$location(String value);
    public String realmGet$location_url();
    public void realmSet$location_url(String value);
    public String realmGet$protocol();
    public void realmSet$protocol(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    /**
     * utc_start_date_time is kept as a String, separate from the Date-typed start_date_time above.
     */
    public String realmGet$utc_start_date_time();
    public void realmSet$utc_start_date_time(String value);
    public boolean realmGet$read_only();
    public void realmSet$read_only(boolean value);
    /**
     * game and recur are single object links, each pointing to at most one related record, unlike
     * the list-typed invitations and teams.
     */
    public Game realmGet$game();
    public void realmSet$game(Game value);
    public Date realmGet$realmUpdatedAt();
    public void realmSet$realmUpdatedAt(Date value);
    public RealmList<EventTeam> realmGet$teams();
    public void realmSet$teams(RealmList<EventTeam> value);
    public Recur realmGet$recur();
    public void realmSet$recur(Recur value);
}
