/*
 * Models one RSVP and converts between its stored response string and the int status constants.
 * The response string is the only stored status: setRsvpStatus writes it through
 * getRsvpStatusString, and getRsvpStatus reads it back. Unknown ints and unknown strings both fall
 * back to the not-sent state. The copy constructor builds new Joda date objects and a new
 * EventUser from the source's values.
 */
package com.brareno.android.api.models.v2;

import android.text.TextUtils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class Rsvp extends Model{

    public static final int RSVP_NOT_SENT = 0;
    public static final String RSVP_NOT_SENT_VALUE = "awaiting";
    public static final int RSVP_YES = 1;
    public static final String RSVP_YES_VALUE = "yes";
    public static final int RSVP_NO = 2;
    public static final String RSVP_NO_VALUE = "no";
    public static final int RSVP_MAYBE = 3;
    public static final String RSVP_MAYBE_VALUE = "maybe";
    public static final int RSVP_PENDING = 4;
    public static final String RSVP_PENDING_VALUE = "pending";

    public int id;
    public boolean is_exception;

    public String response;
    public DateTime responded_at;

    public LocalDate start_date;
    public LocalDate end_date;
    public String note;
    public EventUser user;

    /**
     * Null dates stay null rather than being passed to the Joda constructors, while the user is
     * always passed to the EventUser constructor, whatever its value.
     */
    public Rsvp(Rsvp rsvp) {
        id = rsvp.id;
        is_exception = rsvp.is_exception;

        response = rsvp.response;
        responded_at = rsvp.responded_at == null ? null : new DateTime(rsvp.responded_at);

        start_date = rsvp.start_date == null ? null : new LocalDate(rsvp.start_date);
        end_date = rsvp.end_date == null ? null : new LocalDate(rsvp.end_date);

        user = new EventUser(rsvp.user);
    }

    /**
     * A fresh Rsvp starts with response set to the not-sent string rather than null, so
     * hasResponded is false.
     */
    public Rsvp(){
        setRsvpStatus(RSVP_NOT_SENT);
    }

    public Rsvp(int rsvpStatus){
        setRsvpStatus(rsvpStatus);
    }

    /**
     * Matching is exact and case-sensitive, so "Yes", "awaiting" or an empty response all return
     * RSVP_NOT_SENT.
     */
    public int getRsvpStatus(){
        int rsvp = RSVP_NOT_SENT;
        if(!TextUtils.isEmpty(response)){
            switch (response){
                case RSVP_YES_VALUE:
                    rsvp = RSVP_YES;
                    break;
                case RSVP_NO_VALUE:
                    rsvp = RSVP_NO;
                    break;
                case RSVP_MAYBE_VALUE:
                    rsvp = RSVP_MAYBE;
                    break;
                case RSVP_PENDING_VALUE:
                    rsvp = RSVP_PENDING;
                    break;
            }
        }
        return rsvp;
    }

    public void setRsvpStatus(int rsvpStatus) {
        response = getRsvpStatusString(rsvpStatus);
    }

    /**
     * Inverse of getRsvpStatus for the known codes; any other int, for example 9, maps to
     * "awaiting" and so reads back as RSVP_NOT_SENT.
     */
    public String getRsvpStatusString(int invalue) {
        switch (invalue) {
            case RSVP_YES:
                return RSVP_YES_VALUE;
            case RSVP_NO:
                return RSVP_NO_VALUE;
            case RSVP_MAYBE:
                return RSVP_MAYBE_VALUE;
            case RSVP_PENDING:
                return RSVP_PENDING_VALUE;
        }
        return RSVP_NOT_SENT_VALUE;
    }

    /**
     * Pending counts as a response here, because only RSVP_NOT_SENT is excluded.
     */
    public boolean hasResponded(){
        return getRsvpStatus() != RSVP_NOT_SENT;
    }

    /**
     * Gives an empty string with no user or two empty names, the last name alone when the first is
     * empty, and otherwise joins first_name and last_name with a space, even when last_name is
     * empty.
     */
    @SuppressWarnings("unused")
    public String getUserFullName(){
        if(user == null){
            return "";
        } else {
            if(TextUtils.isEmpty(user.first_name) && TextUtils.isEmpty(user.last_name)){
                return "";
            } else if(TextUtils.isEmpty(user.first_name)){
                return user.last_name;
            } else {
                return user.first_name + " " + user.last_name;
            }
        }
    }
}
