/*
 * Persists one scheduled stream as a Realm object: its start and end dates, an all-day flag,
 * status, title and element type, links to a location, an event and two StreamTeam rows, and a raw
 * JSON string. Every method is a plain getter or setter, so callers must fill and keep the fields
 * consistent themselves.
 */
package com.brareno.android.api.realm.models.v1;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Stream extends RealmObject {

    /**
     * Realm treats two Stream objects with the same id as the same stored row, so an update with
     * an existing id replaces that row.
     */
    @PrimaryKey
    private int id;
    private Date start_time;
    private Date end_time;
    private String status;
    private String title;
    private String stream_element_type;
    private Location location;
    private Event event;
    /**
     * Home and away teams link to StreamTeam rows keyed by their own id, so one team row can be
     * shared by several streams.
     */
    private StreamTeam home_team;
    private StreamTeam away_team;
    /**
     * Nothing in this class sets this timestamp; it changes only when a caller passes a date to
     * the setter.
     */
    private Date realmUpdatedAt;
    private boolean all_day;
    /**
     * Kept beside the typed fields but never parsed or checked against them here.
     */
    private String json;

    /**
     * Realm needs a public no-argument constructor to build instances when it reads rows back.
     */
    public Stream(){

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getRealmUpdatedAt() {
        return realmUpdatedAt;
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public Date getStart_time() {
        return start_time;
    }

    public void setStart_time(Date start_time) {
        this.start_time = start_time;
    }

    public Date getEnd_time() {
        return end_time;
    }

    public void setEnd_time(Date end_time) {
        this.end_time = end_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStream_element_type() {
        return stream_element_type;
    }

    public void setStream_element_type(String stream_element_type) {
        this.stream_element_type = stream_element_type;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public StreamTeam getHome_team() {
        return home_team;
    }

    public void setHome_team(StreamTeam home_team) {
        this.home_team = home_team;
    }

    public StreamTeam getAway_team() {
        return away_team;
    }

    public void setAway_team(StreamTeam away_team) {
        this.away_team = away_team;
    }

    /**
     * A primitive, so it reads false when it was never set.
     */
    public boolean isAll_day() {
        return all_day;
    }

    public void setAll_day(boolean all_day) {
        this.all_day = all_day;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
