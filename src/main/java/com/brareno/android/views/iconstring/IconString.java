/*
 * Maps each icon name to the string drawn in the icon font. getCode finds an entry by
 * case-insensitive name and returns its string, or null for null, empty or unmatched input.
 * getString returns an entry's stored string.
 */
package com.brareno.android.views.iconstring;

import android.text.TextUtils;

public enum IconString {
    SEARCH("\uD83D\uDD0E"),
    FEED("\uF000"),
    SCHEDULE("\uD83D\uDCC5"),
    ROSTER("\uD83D\uDC65"),
    STANDINGS("\uEd50"),
    STATISTICS("\uE57A"),
    NEWS("\uD83D\uDCF0"),
    COMMUNICATIONS("\uD83D\uDDEA"),
    AVAILABILITY("\uF4D5"),
    PHOTOS("\uE851"),
    PAYMENTS("\uD83D\uDCB5"),
    DIBS("\uD83D\uDC4D"),
    USER("\uD83D\uDC64"),
    PASSWORD("\uD83D\uDD12"),
    EMAIL("\u2709"),
    DOWN("\u2B07"),
    CHECK("\u2713"),
    FLAG("\u2691"),
    TROPHY("\uD83C\uDFC6"),
    BADGE("\uD83D\uDCDB"),
    STAR("\u22C6"),
    MINUS("-"),
    PLUS("+"),
    SHARE("\uEE00"),
    ALERT("\u26A0"),
    QUESTION("\u2753"),
    CHAT("\uD83D\uDCAC"),
    HOME("\u2302"),
    SETTINGS("\u2699"),
    BELL("\uD83D\uDD14"),
    EYE("\uD83D\uDC41"),
    TRASH("\uD83D\uDDD1"),
    REPLY("\u21A9"),
    REPLY_ALL("\uE355"),
    FORWARD("\u21A9"),
    /**
     * An empty string here counts as no icon when the view renders.
     */
    EMPTY(""),
    CALENDAR("\uD83D\uDCC5"),
    BANG("\uE029"),
    CONFIRM("\uE030"),
    TIME("\u23F2"),
    MAPLOCATION("\uE6D1"),
    ELLIPSIS("\u2026"),
    REFRESH("\u21BB");

    private final String mIconString;

    IconString(String n) {
        mIconString = n;
    }

    /**
     * Example: "search", "Search" and "SEARCH" all match SEARCH. The first match in declaration
     * order is returned.
     */
    public static String getCode(String icon) {
        String iconString = null;
        if (!TextUtils.isEmpty(icon)) {
            for (IconString i : IconString.values()) {
                if (i.name().toLowerCase().equals(icon.toLowerCase())) {
                    iconString = i.getString();
                    break;
                }
            }
        }
        // Null tells the caller that no entry matched.
        return iconString;
    }

    public String getString() {
        return mIconString;
    }
}
