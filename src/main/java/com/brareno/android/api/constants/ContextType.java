/*
 * Enum of context kinds, each holding a display name returned by getName, such as "User Profile"
 * for USER_PROFILE.
 */
package com.brareno.android.api.constants;

public enum ContextType {

    TEAM("Team") {},
    TOURNAMENT("Tournament") {},
    LEAGUE("League") {},
    USER_PROFILE("User Profile") {},
    NONE("None") {};

    private String mName;

    ContextType(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

}
