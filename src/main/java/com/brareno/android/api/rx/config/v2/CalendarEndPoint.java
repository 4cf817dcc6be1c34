/*
 * Configures a calendar request that returns Event2 records, with date range, team and invitation
 * filters held in public fields. The date setters turn Joda LocalDate values into strings with the
 * "YYYY-MM-dd" pattern, and the two invitation methods set filter fields and the flag that getPath
 * reads to choose the path.
 */
package com.brareno.android.api.rx.config.v2;

import com.brareno.android.api.realm.models.v2.Event2;
import com.brareno.android.api.rx.config.EndPointConfig;

import java.util.ArrayList;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CalendarEndPoint extends EndPointConfig<Event2> {

    private static final String PATH = "/calendar";
    private static final String PATH_WITH_INVITATIONS = "/calendar/invitations";
    private static final String DATE_FORMAT = "YYYY-MM-dd";

    public String team_id;
    public String start_date_time;
    public String end_date_time;
    public String include_invites;
    public String mine;
    public ArrayList<Integer> team_ids;

    /**
     * Marked transient, so serializers that honor the modifier leave it out; it only chooses the
     * path.
     */
    private transient boolean mIncludeInvitations;
    private transient DateTimeFormatter mDateTimeFormatter = DateTimeFormat.forPattern(DATE_FORMAT);

    public CalendarEndPoint() {
        super(Event2.class);
        setSportsVersionV1();
    }

    @Override public String getPath() {
        // After includeAllInvitations the path is "/calendar/invitations"; otherwise, including
        // after includeMyInvitations, it is "/calendar".
        return mIncludeInvitations ? PATH_WITH_INVITATIONS : PATH;
    }

    public void setStartDate(LocalDate startDateTime) {
        start_date_time = mDateTimeFormatter.print(startDateTime);
    }

    public void setEndDate(LocalDate endDateTime) {
        end_date_time = mDateTimeFormatter.print(endDateTime);
    }

    /**
     * Each invitation method clears the other's filter field, so when both are called only the
     * last call's settings remain.
     */
    public void includeMyInvitations() {
        include_invites = "1";
        mIncludeInvitations = false;
        mine = null;
    }

    public void includeAllInvitations() {
        mIncludeInvitations = true;
        mine = "0";
        include_invites = null;
    }
}
