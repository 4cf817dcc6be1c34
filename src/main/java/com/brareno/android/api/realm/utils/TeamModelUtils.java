package com.brareno.android.api.realm.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.brareno.android.utils.logging.SNLog;

public final class TeamModelUtils {

    private static final String TAG = TeamModelUtils.class.getSimpleName();

    private TeamModelUtils() {}

    /**
     * Determines the team color if one exists based on the entered primary color string
     *
     * @param primaryColor - The team's primary color to format into an int
     *
     * @return The team's formatted primary color value or 0 if not able to parse
     */
    public static int getTeamColor(String primaryColor) {
        // 0 means "no color". A parsed "#00000000" also yields 0, so the two cannot be told apart.
        int teamColor = 0;
        // The literal text "null" is treated the same as an absent value.
        if (!TextUtils.isEmpty(primaryColor) && !"null".equals(primaryColor)) {
            // Allows bare hex. For example, "FF0000" becomes "#FF0000", which parses to
            // 0xFFFF0000. A name such as "red" becomes "#red", which does not parse.
            if (!primaryColor.startsWith("#")) {
                primaryColor = "#" + primaryColor;
            }
            try {
                teamColor = Color.parseColor(primaryColor);
            } catch (IllegalArgumentException iae) {
                SNLog.w(TAG, "Unable to parse color string " + primaryColor);
            }
        }
        return teamColor;
    }
}
