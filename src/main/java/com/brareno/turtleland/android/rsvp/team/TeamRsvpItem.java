/*
 * Models one RSVP row built from an event invitation, then optionally enriched with roster data
 * that can replace the name, set the avatar URL and set the roster type. Items order by roster
 * type, then by case-insensitive name.
 */
package com.brareno.turtleland.android.rsvp.team;

import android.text.TextUtils;

import com.brareno.android.api.models.v2.EventInvitation;
import com.brareno.android.api.models.v2.EventUser;
import com.brareno.android.api.models.v2.Rsvp;
import com.brareno.android.api.realm.models.v2.RosterPlayer;
import com.brareno.android.utils.recyclerviews.BaseSimpleListItem;
import com.brareno.turtleland.android.R;

public class TeamRsvpItem extends BaseSimpleListItem implements Comparable<TeamRsvpItem>{
    public int id;
    public EventUser persona;
    public String note;
    public String iconUrl;
    public int rsvpStatus;
    public int rosterType;

    /**
     * The title comes from the persona's name, otherwise from the RSVP user's name, otherwise
     * empty, and is then trimmed; invitation.event_rsvp must be non-null, since the note and
     * status are always read from it.
     */
    public TeamRsvpItem(EventInvitation invitation) {
        id = invitation.id;
        persona = invitation.persona;
        Rsvp rsvp = invitation.event_rsvp;
        if (persona != null) {
            title = persona.getFullName();
        } else if (rsvp.user != null) {
            title = rsvp.user.getFullName();
        } else {
            title = "";
        }
        title = title.trim();
        note = rsvp.note;
        rsvpStatus = rsvp.getRsvpStatus();
    }

    /**
     * rosterType is always overwritten; the title changes only for a non-empty roster name (kept
     * untrimmed), and iconUrl only when thumbnails exist.
     */
    public void setRosterInfo(RosterPlayer rosterPlayer) {
        rosterType = rosterPlayer.getTypeCode();
        if (!TextUtils.isEmpty(rosterPlayer.getFullName())) {
            title = rosterPlayer.getFullName();
        }
        if (rosterPlayer.getThumbnails() != null) {
            iconUrl = rosterPlayer.getThumbnails().getMedium();
        }
    }

    public int getRosterTypeString() {
        int typeStringId;
        switch (rosterType) {
            // Codes 1 and 2 map to staff; every other code, including the default 0, maps to
            // player.
            case 1:
            case 2:
                typeStringId = R.string.cap_staff;
                break;
            default:
                typeStringId = R.string.cap_player;
                break;
        }
        return typeStringId;
    }

    @Override
    public int compareTo(TeamRsvpItem another) {
        // Example: type 0 against type 1 gives -1, so type 0 sorts first; on equal types "amy"
        // sorts before "Bob".
        int compareType = rosterType - another.rosterType;
        if (compareType == 0) {
            compareType = title.compareToIgnoreCase(another.title);
        }
        return compareType;
    }
}
