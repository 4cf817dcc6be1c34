/*
 * Carries response metadata: the current user's profile and pagination details.
 */
package com.brareno.android.api.realm.models.v2;

public class MetaData {
    private UserProfile current_user;
    private Pagination pagination;

    public UserProfile getCurrentUser() {
        return current_user;
    }

    /**
     * Returns 0 when no current user is present.
     */
    public int getCurrentUserId(){
        return current_user == null ? 0 : current_user.getId();
    }
}
