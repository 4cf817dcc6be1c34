/*
 * Builds a display name from a first and last name.
 */
package com.brareno.android.api.realm.utils;

import android.text.TextUtils;

public final class PersonUtils {

    private static final String TAG = PersonUtils.class.getSimpleName();

    private PersonUtils() {}

    /**
     * ("Ann","Lee") gives "Ann Lee", ("Ann",null) gives "Ann", ("","Lee") gives "Lee"; with an
     * empty first name, lastName is returned as is, even if null.
     */
    public static String getFullName(final String firstName, final String lastName) {
        String fullName = firstName;
        if (TextUtils.isEmpty(fullName)) {
            fullName = lastName;
        } else if (!TextUtils.isEmpty(lastName)) {
            fullName = fullName + " " + lastName;
        }
        return fullName;
    }
}
