/*
 * Holds one calendar event as plain public fields for the first API version, with its time range,
 * location, timezone and a flattened recurrence rule. There is no behavior here. The recur_*
 * fields and the seven weekday flags describe repetition, and GameEvent extends this class to
 * attach a Game.
 */
package com.brareno.android.api.models.v1;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class Event {
    public int id;
    public String title;
    public int game_id;
    public DateTime created_on;
    public DateTime updated_on;
    public DateTime start_date_time;
    public DateTime end_date_time;
    public String description;
    public boolean all_day_event;
    public int recurring_event_originator_id;
    public boolean shared_event;
    public String location;
    public String location_url;
    public String local_timezone;
    public String recur_interval;
    public int recur_interval_value;
    public LocalDate recur_end_date;
    public String recur_month_repeat_by;
    public boolean recur_week_sunday;
    public boolean recur_week_monday;
    public boolean recur_week_tuesday;
    public boolean recur_week_wednesday;
    public boolean recur_week_thursday;
    public boolean recur_week_friday;
    public boolean recur_week_saturday;
    public boolean has_game;
}
