package com.brareno.android.views.timezonepicker;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A time zone as the picker lists it: its id, its offset from GMT at a given time and a display
 * name such as "(GMT-08:00) Pacific Standard Time".
 */
public class TimeZoneInfo implements Comparable<TimeZoneInfo> {

    public String mTzId;
    public String mDisplayName;
    public int mOffset;

    public TimeZoneInfo(TimeZone timeZone, long time) {
        mTzId = timeZone.getID();
        mOffset = timeZone.getOffset(time);

        int minutes = Math.abs(mOffset) / 60000;
        String gmt = String.format(Locale.US, "(GMT%s%02d:%02d)", mOffset < 0 ? "-" : "+", minutes / 60, minutes % 60);
        String name = timeZone.getDisplayName(timeZone.inDaylightTime(new Date(time)), TimeZone.LONG);
        mDisplayName = gmt + " " + name;
    }

    /**
     * Orders by offset, then by name.
     */
    @Override
    public int compareTo(TimeZoneInfo another) {
        if (mOffset != another.mOffset) {
            return mOffset < another.mOffset ? -1 : 1;
        }
        return mDisplayName.compareTo(another.mDisplayName);
    }
}
