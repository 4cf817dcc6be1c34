package com.brareno.turtleland.android.messaging.compose;

/**
 * One entry of the recipient list: the whole team, or a roster member with their persona.
 */
public class RecipientListItem {

    public String mFirstName;
    public String mLastName;
    public String mImageUrl;
    public int mPersonaId;
    public boolean mIsTeamList;

    public RecipientListItem(String firstName, String lastName, boolean isTeamList) {
        mFirstName = firstName;
        mLastName = lastName;
        mIsTeamList = isTeamList;
    }

    public RecipientListItem(String firstName, String lastName, String imageUrl, int personaId) {
        mFirstName = firstName;
        mLastName = lastName;
        mImageUrl = imageUrl;
        mPersonaId = personaId;
    }

    public String getName() {
        return (mFirstName + " " + mLastName).trim();
    }
}
