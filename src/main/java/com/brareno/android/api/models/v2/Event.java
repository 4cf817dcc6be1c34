/*
 * Holds one calendar event with its time range, location, recurrence rule and the invitations sent
 * for it. Events sort by start_date_time, and helpers pick the first invitation or gather every
 * invitation id.
 */
package com.brareno.android.api.models.v2;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class Event extends Model implements Comparable<Event> {
    public int id;
    public DateTime start_date_time;
    public DateTime end_date_time;
    public boolean all_day_event;

    public String title;
    public String description;
    public String location_url;
    public String location;

    public String local_timezone;

    public ReccuringRule recur;

    public boolean hasMultipleInvites() {return event_invitations != null && event_invitations.size() > 1;}

    /**
     * An event counts as recurring only when a rule exists and its interval is set.
     */
    public boolean isRecurring() {return recur != null && recur.interval != null;}

    public ArrayList<EventInvitation> event_invitations;

    public class ReccuringRule {
        public String interval;
        public int interval_value;
        public LocalDate end_date;
        public String month_repeat_by;
    }

    public EventInvitation getPrimaryInvite() {
        return event_invitations == null || event_invitations.size() == 0 ? null : event_invitations.get(0);
    }

    /**
     * Ids come out in list order, and a null list gives an empty array; invitations with ids 5 and
     * 9 give {5, 9}.
     */
    public int[] getInvitationIds(){
        if (event_invitations == null) return new int[0];
        int[] ret = new int[event_invitations.size()];
        for (int i = 0; i < event_invitations.size(); i++)
            ret[i] = event_invitations.get(i).id;
        return ret;
    }


    @Override
    public int compareTo(Event another) {
        return start_date_time.compareTo(another.start_date_time);
    }
}
