/*
 * Stores one RSVP as a Realm object keyed by an int id, with the reply kept in response as a
 * string. getRsvpResponse and setRsvpResponse convert between that string and the int constants.
 * The note, responded_at and is_exception fields are public and are read and written directly.
 */
package com.brareno.android.api.realm.models.v2;

import android.text.TextUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Rsvp extends RealmObject {

    /**
     * Int codes used by the conversion methods; the string constants below hold the stored form,
     * and RSVP_NOT_SENT (0) pairs with awaiting.
     */
    public static final int RSVP_MAYBE = 3;
    public static final int RSVP_NO = 2;
    public static final int RSVP_NOT_SENT = 0;
    public static final int RSVP_YES = 1;
    public static final int RSVP_PENDING = 4;

    public static final String RSVP_MAYBE_VALUE = "maybe";
    public static final String RSVP_NO_VALUE = "no";
    public static final String RSVP_NOT_SENT_VALUE = "awaiting";
    public static final String RSVP_YES_VALUE = "yes";
    public static final String RSVP_PENDING_VALUE = "pending";

    @PrimaryKey
    public int id;
    public String response;
    public String note;
    public Date responded_at;
    public boolean is_exception;

    private Date realmUpdatedAt;

    public int getRsvpResponse() {
        // Starts at 0 (RSVP_NOT_SENT), which is returned for null, empty, awaiting or any unknown
        // string. For example, "yes" gives 1, but "Yes" gives 0 because the match is
        // case-sensitive.
        int response = 0;
        if (!TextUtils.isEmpty(this.response)) {
            switch (this.response) {
                case "no":
                    response = RSVP_NO;
                    break;
                case "yes":
                    response = RSVP_YES;
                    break;
                case "maybe":
                    response = RSVP_MAYBE;
                    break;
                case "pending":
                    response = RSVP_PENDING;
                    break;
            }
        }
        return response;
    }

    public void setRsvpResponse(int rsvpResponseInt) {
        // Any code outside 1 to 4 is stored as awaiting, so setRsvpResponse(7) later reads back as
        // 0.
        response = getRsvpResponseString(rsvpResponseInt);
    }

    public static String getRsvpResponseString(int rsvpResponseInt) {
        String response;
        switch (rsvpResponseInt) {
            case RSVP_NO:
                response = RSVP_NO_VALUE;
                break;
            case RSVP_MAYBE:
                response = RSVP_MAYBE_VALUE;
                break;
            case RSVP_YES:
                response = RSVP_YES_VALUE;
                break;
            case RSVP_PENDING:
                response = RSVP_PENDING_VALUE;
                break;
            case RSVP_NOT_SENT:
            default:
                response = RSVP_NOT_SENT_VALUE;
        }
        return response;
    }

    public Date getRealmUpdatedAt() {
        return realmUpdatedAt;
    }

    public void setRealmUpdatedAt(Date realmUpdatedAt) {
        this.realmUpdatedAt = realmUpdatedAt;
    }

    public int getId() {
        return id;
    }
}
