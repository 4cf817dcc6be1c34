/*
 * Holds tournament dates as raw yyyy-MM-dd strings and turns them into zoned DateTimes on first
 * request, caching them in transient fields. Parsing needs timezone; without it both dates come
 * back null. getDatesString prints the two dates as a range, the start as month and day and the
 * end with the year added.
 */
package com.brareno.android.api.models.v2;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TournamentContext extends ContextModel {
    private static final DateTimeFormatter sDateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");
    private static final DateTimeFormatter sShortDateFormatter = DateTimeFormat.forPattern("MMM d");
    private static final DateTimeFormatter sShortDateWithYearFormatter = DateTimeFormat.forPattern("MMM d, yyyy");

    public int org_id;
    public String season_id;
    private String timezone;

    private String start_date;
    private String end_date;

    /**
     * transient keeps these cached values out of serialization, so only the raw strings are stored
     * and the dates are parsed again after loading.
     */
    private transient DateTime mStartDate;
    private transient DateTime mEndDate;

    /**
     * A null parse result is not cached, so every call retries parsing until timezone is set.
     */
    public DateTime getStartDate() {
        if (mStartDate != null) {
            return mStartDate;
        } else {
            mStartDate = parseDate(start_date);
            return mStartDate;
        }
    }

    public DateTime getEndDate() {
        if (mEndDate != null) {
            return mEndDate;
        } else {
            mEndDate = parseDate(end_date);
            return mEndDate;
        }
    }

    public String getDatesString() {
        return String.format(Locale.US, "%s - %s",
                sShortDateFormatter.print(getStartDate()),
                sShortDateWithYearFormatter.print(getEndDate()));
    }

    /**
     * Parses to the start of the given day in the tournament's own zone; Joda throws
     * IllegalArgumentException for an unknown zone id or a malformed date.
     */
    private DateTime parseDate(String date) {
        if (timezone == null) {
            return null;
        } else {
            return sDateTimeFormatter.withZone(DateTimeZone.forID(timezone)).parseDateTime(date);
        }
    }
}
