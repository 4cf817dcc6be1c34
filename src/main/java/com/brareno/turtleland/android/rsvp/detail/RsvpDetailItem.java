/*
 * Holds one invitation row's model with a snapshot of its original note and response, taken at
 * construction, against which the adapter compares edits. The boolean flags record which parts
 * differ from that snapshot, and the avatar URLs and reminder flag are filled in by callers.
 */
package com.brareno.turtleland.android.rsvp.detail;

import com.brareno.android.api.models.v2.EventInvitation;
import com.brareno.android.api.realm.models.v2.RosterPlayer;
import com.brareno.android.utils.recyclerviews.BaseSimpleListItem;

public class RsvpDetailItem extends BaseSimpleListItem {
    public EventInvitation mModel;
    // this comes from Realm
    public RosterPlayer mRosterPlayer;

    public String mUserIcon1, mUserIcon2, mUserIcon3;
    public boolean isRsvpReminder;

    public String mOriginalNote;
    /**
     * Stays 0 when the model had no event_rsvp at construction.
     */
    public int mOriginalResponse;

    public boolean mNoteModified, mNoteAdded, mResponseModified, mModified;

    public RsvpDetailItem(EventInvitation model) {
        mModel = model;
        if (model.event_rsvp != null) {
            mOriginalNote = model.event_rsvp.note;
            mOriginalResponse = model.event_rsvp.getRsvpStatus();
        }
    }

    /**
     * Replaces mUserIcon1 with the medium thumbnail only when thumbnails exist; otherwise the
     * earlier value is kept.
     */
    public void setRosterPlayer(RosterPlayer rp) {
        mRosterPlayer = rp;
        if (rp != null && rp.getThumbnails() != null)
            mUserIcon1 = rp.getThumbnails().getMedium();
    }
}
