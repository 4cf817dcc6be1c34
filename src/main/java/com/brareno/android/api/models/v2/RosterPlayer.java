/*
 * Holds one roster member as mapped from API fields and derives display and status values from
 * them. getType folds the free-text type string into the int constants. getFullName joins
 * whichever name parts are present, and compareTo orders members by that joined name, ignoring
 * case. The invite checks compare invite_status against the two status strings, so any other
 * value, or null, reads as not invited.
 */
package com.brareno.android.api.models.v2;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unused,deprecation")
public class RosterPlayer extends Model implements Comparable<RosterPlayer> {
    public static final int TYPE_PLAYER = 0;
    public static final String TYPE_PLAYER_VALUE = "player";
    public static final int TYPE_COACH = 1;
    public static final String TYPE_COACH_VALUE = "coach";
    public static final int TYPE_STAFF = 2;
    public static final String TYPE_STAFF_VALUE = "staff";

    public static final String INVITE_STATUS_PENDING = "pending";
    public static final String INVITE_STATUS_ACCEPTED = "accepted";

    public String id;
    public String title;

    public String status;
    public String jersey_number;
    public HashMap<String, String> metadata_attrs;

    public String org_id;
    public String roster_id;
    public String season_id;

    public String type;
    public int team_id;

    public List<String> positions;

    public int persona_id;

    public String first_name;
    public String last_name;

    public Thumbnails thumbnails;

    public int invite_id;
    public String invite_status;
    public String invite_email;

    /**
     * Starts at TYPE_PLAYER and changes only for "coach" or "staff" in any case, both of which
     * give TYPE_STAFF, so TYPE_COACH is never returned; an empty, null or unmatched value such as
     * "referee" gives TYPE_PLAYER.
     */
    public int getType() {
        int type = TYPE_PLAYER;
        if (!TextUtils.isEmpty(this.type)) {
            switch (this.type.toLowerCase()) {
                case TYPE_COACH_VALUE:
                case TYPE_STAFF_VALUE:
                    type = TYPE_STAFF;
                    break;
            }
        }

        return type;
    }

    /**
     * Skips empty parts so no stray space appears: first "Ann" with a null last name gives "Ann",
     * and two empty parts give an empty string, never null.
     */
    public String getFullName() {
        if(!TextUtils.isEmpty(first_name)) {
            if(!TextUtils.isEmpty(last_name)) {
                return first_name + " " + last_name;
            } else {
                return first_name;
            }
        } else {
            if(!TextUtils.isEmpty(last_name)) {
                return last_name;
            } else {
                return "";
            }
        }
    }

    /**
     * Members with no names compare as an empty string, so they sort before all named ones.
     */
    @Override
    public int compareTo(RosterPlayer rhs) {
        return getFullName().compareToIgnoreCase(rhs.getFullName());
    }

    public boolean hasClaimedPersona() {
        return (invite_status != null) && (INVITE_STATUS_ACCEPTED.equals(invite_status));
    }

    /**
     * True for both pending and accepted, so it equals isInvitePending or isInviteAccepted.
     */
    public boolean hasBeenInvited() {
        return (invite_status != null) &&
                (INVITE_STATUS_ACCEPTED.equals(invite_status) || INVITE_STATUS_PENDING.equals(invite_status));
    }

    public boolean isInvitePending(){
        return (invite_status != null) && (INVITE_STATUS_PENDING.equals(invite_status));
    }

    public boolean isInviteAccepted(){
        return (invite_status != null) && (INVITE_STATUS_ACCEPTED.equals(invite_status));
    }
}
