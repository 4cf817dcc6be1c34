package com.brareno.android.app.schedule.listitems;

import java.util.ArrayList;

public class RsvpScheduleItem {
    public int mId;
    public int mRsvpStatus;
    public String mInvitationId;
    public String mUrl;
    public String mName;
    /**
     * Key built from the invitation ID and the RSVP ID. Invitation "42" with ID 7 gives "42_7".
     */
    public final String mUniqueId;

    public RsvpScheduleItem(int id, String invitationId, String url, String name, int rsvpStatus) {
        mId = id;
        mInvitationId = invitationId;
        mUrl = url;
        mName = name;
        mRsvpStatus = rsvpStatus;
        mUniqueId = mInvitationId + "_" + mId;
    }

    /**
     * Returns true when both lists are null, or when they have equal sizes and every item of the
     * first list has an item with the same key and status in the second. Order, names and URLs are
     * ignored.
     */
    static boolean areRsvpsSame(ArrayList<RsvpScheduleItem> list1, ArrayList<RsvpScheduleItem> list2) {
        boolean areSame = true;

        if (list1 == null && list2 == null) {
            // Both lists are null, so the contents are the same
            areSame = true;

        } else if (list1 == null || list2 == null) {
            // Only one of these lists is null (the above if condition failed), so the contents cannot be the same
            areSame = false;

        } else if (list1.size() != list2.size()) {
            // Both lists are not null (from the above statements, not both can be null), but, they are different sizes
            // Therefore, the contents cannot possibly be the same
            areSame = false;

        } else {
            // Both lists are not null, and are the same size
            for (RsvpScheduleItem singleOldRsvp : list1) {

                // We will check the contents of the list by ID, so we need a variable for finding the item
                boolean foundMatchingId = false;

                // Each item is matched on its own, so duplicate keys in the first list can all
                // match one entry in the second.
                for (RsvpScheduleItem singleNewRsvp : list2) {
                    if (singleOldRsvp.mUniqueId.equals(singleNewRsvp.mUniqueId)) {
                        int oldRsvp_mRsvpStatus = singleOldRsvp.mRsvpStatus;
                        int newRsvp_mRsvpStatus = singleNewRsvp.mRsvpStatus;
                        // If the old rsvp status and the new rsvp status are different, then there is a difference in the lists
                        if (oldRsvp_mRsvpStatus != newRsvp_mRsvpStatus) {
                            return false;
                        }
                        foundMatchingId = true;

                        break;
                    }
                }

                // If we hit this condition, then we did not find an item in the new list that has the same ID
                // Therefore, the lists are different
                if (!foundMatchingId) {
                    return false;
                }
            }
        }

        return areSame;
    }
}
