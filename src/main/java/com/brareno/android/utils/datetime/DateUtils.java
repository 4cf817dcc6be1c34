/*
 * Formats Joda DateTime values into display strings, describes elapsed time as localized phrases,
 * and moves values between time zones. Most formatting methods pass a fixed fallback pattern and a
 * skeleton to getLocalizedDateTimeString. On newer platforms that method picks the locale's best
 * pattern, and it returns an empty string for a null timestamp or a pattern it cannot build. The
 * elapsed-time methods take a Joda Period from the given time to now and report only its largest
 * unit that is at least one, using resource strings. The class keeps no state and all its methods
 * are static.
 */
package com.brareno.android.utils.datetime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.brareno.android.utils.Device;
import com.brareno.android.utils.R;
import com.brareno.android.utils.logging.SNLog;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * General date/time utils.
 *
 */
public final class DateUtils {

    /**
     * Pattern for year, month and day separated by hyphens, with the month and day zero-padded to
     * two digits.
     */
    public static final String DATE_URL_PARAM_FORMAT = "yyyy-MM-dd";

    private DateUtils() {
        // static class no constructor
    }

    /**
     * @return The unix time in seconds for now
     */
    public static int getUnixTimeInSeconds() {
        // Integer division drops the millisecond remainder, so the value is rounded toward zero to
        // whole seconds.
        return (int) (Calendar.getInstance().getTimeInMillis() / 1000);
    }

    /**
     * @return MMM d yyyy, h:mm a
     */
    public static String getDateTimeFormatMedium(Context context,
                                                 DateTime timestamp) {
        return getLocalizedDateTimeString(context, timestamp, "MMM d yyyy, h:mm a", "MMMdyyyyhmma");
    }

    /**
     * @return MMM d yyyy z
     */
    public static String getDateTimeFormatMediumWithTZ(Context context,
                                                       DateTime timestamp) {
        // The zone suffix comes from getLocalTimezoneShort, which adds its own leading space, so
        // no separator is inserted here; the result carries no time of day.
        return getDateFormatMedium(context, timestamp) + getLocalTimezoneShort(context, timestamp);
    }

    /**
     * @return EEE MMM d yyyy, h:mm a z
     */
    public static String getDateTimeFormatLong(Context context,
                                               DateTime timestamp) {
        return getLocalizedDateTimeString(context, timestamp, "EEE MMM d yyyy, h:mm a", "EEEMMMdyyyyhmma") +
                getLocalTimezoneShort(context, timestamp);
    }

    public static String getLocalTimezoneShort(Context context,
                                               DateTime timestamp) {
        if (timestamp == null) {
            return "";
        }
        Locale locale = context == null ? Locale.getDefault() : getLocale(context);
        // The name comes from the device default zone at the timestamp's instant, not from the
        // timestamp's own zone, so standard or daylight naming follows that instant; the leading
        // space lets callers append it directly.
        return " " + DateTimeZone.getDefault().getShortName(timestamp.getMillis(), locale);
    }

    /**
     * @return h:mm a
     */
    public static String getTimeFormat(Context context,
                                       DateTime timestamp) {
        return getLocalizedDateTimeString(context, timestamp, "h:mm a", "hmma");
    }

    public static String getTimeFormat(Context context,
                                       DateTime startTimestamp,
                                       DateTime endTimestamp) {

        // A missing end, or an end at the same instant as the start, gives a single time;
        // otherwise both are joined, e.g. "9:00 AM - 10:30 AM". When endTimestamp is set,
        // startTimestamp must be non-null because its millis are read.
        if (endTimestamp == null || endTimestamp.getMillis() == startTimestamp.getMillis()) {
            return getTimeFormat(context, startTimestamp);
        }

        return String.format("%s - %s", getTimeFormat(context, startTimestamp), getTimeFormat(context, endTimestamp));
    }

    /**
     * @return MMM d yyyy
     */
    public static String getDateFormatMedium(Context context,
                                             DateTime timestamp) {
        return getLocalizedDateTimeString(context, timestamp, "MMM d yyyy", "MMMdyyyy");
    }

    /**
     * @return EEE MMM d yyyy
     */
    public static String getDateFormatLong(Context context,
                                           DateTime timestamp) {
        return getLocalizedDateTimeString(context, timestamp, "EEE MMM d yyyy", "EEEMMMdyyyy");
    }

    /**
     * @return MMMM d
     */
    public static String getDateOnlyFormatFriendly(Context context,
                                                   DateTime timestamp) {
        return getLocalizedDateTimeString(context, timestamp, "MMMM d", "MMMMd");
    }

    /**
     * @return EEE, MMMM d
     */
    public static String getDayOfWeekDateOnlyFormatFriendly(Context context,
                                                            DateTime timestamp) {
        if (timestamp == null) {
            return "";
        }
        return getLocalizedDateTimeString(context, timestamp, "EEE, MMMM d", "EEEMMMMd");
    }


    @SuppressLint("NewApi")
    private static String getLocalizedDateTimeString(
            Context context,
            DateTime timestamp,
            String nonLocalizedFormat,
            String localizedFormat) {

        // A null timestamp yields an empty string here, so the callers that concatenate a zone
        // suffix get an empty result too.
        if (timestamp == null) {
            return "";
        }

        DateTimeFormatter fmt;
        try {
            // getBestDateTimePattern is only supported on API 18 and newer
            if (Device.isSdkBelow(Build.VERSION_CODES.JELLY_BEAN_MR2) || context == null) {
                // With no context there is no locale to ask, and getBestDateTimePattern needs API
                // 18, so the fixed fallback pattern is used as given.
                fmt = DateTimeFormat.forPattern(nonLocalizedFormat);
            } else {
                Locale locale = getLocale(context);
                // The skeleton names only the wanted fields; the platform orders them and adds
                // punctuation for the locale, e.g. "MMMdyyyy" may come back as "d MMM yyyy" in
                // some locales.
                String ptrn = DateFormat.getBestDateTimePattern(locale, localizedFormat);
                fmt = DateTimeFormat.forPattern(ptrn);
            }
        } catch (IllegalArgumentException ex) {
            // DateTimeFormat.forPattern throws IllegalArgumentException for a pattern it cannot
            // parse; the failure is logged and an empty string is returned instead of propagating.
            SNLog.w(DateUtils.class.getSimpleName(), "Illegal date time format");
            return "";
        }
        // Formatting uses the timestamp's own zone and chronology.
        return timestamp.toString(fmt);
    }

    private static Locale getLocale(Context context) {
        // The primary locale of the context's current resource configuration.
        return context.getResources().getConfiguration().locale;
    }

    public static String getElapsedTime(Context context, DateTime datetime) {
        Resources res = context.getResources();

        DateTime now = new DateTime();
        // Period splits the span into years, months, weeks, days, hours, minutes and seconds, each
        // field holding only what remains after the larger ones; a datetime later than now makes
        // the fields zero or negative.
        Period period = new Period(datetime, now);
        String time;

        // Only the largest unit that is at least one is shown: 10 days ago gives weeks 1 and days
        // 3, so the weeks plural for 1 is used. The count is passed both as the quantity that
        // picks the plural form and as the format argument.
        if (period.getYears() >= 1) {
            time = res.getQuantityString(R.plurals.years_elapsed, period.getYears(), period.getYears());
        } else if (period.getMonths() >= 1) {
            time = res.getQuantityString(R.plurals.months_elapsed, period.getMonths(), period.getMonths());
        } else if (period.getWeeks() >= 1) {
            time = res.getQuantityString(R.plurals.weeks_elapsed, period.getWeeks(), period.getWeeks());
        } else if (period.getDays() >= 1) {
            time = res.getQuantityString(R.plurals.days_elapsed, period.getDays(), period.getDays());
        } else if (period.getHours() >= 1) {
            time = res.getQuantityString(R.plurals.hours_elapsed, period.getHours(), period.getHours());
        } else if (period.getMinutes() >= 1) {
            time = res.getQuantityString(R.plurals.minutes_elapsed, period.getMinutes(), period.getMinutes());
        } else if (period.getSeconds() >= 0) {
            // Zero seconds still matches, so an instant equal to now gives the seconds phrase for
            // 0; only a negative seconds field, from a datetime in the future, reaches the empty
            // string.
            time = res.getQuantityString(R.plurals.seconds_elapsed, period.getSeconds(), period.getSeconds());
        } else {
            time = "";
        }

        return time;
    }

    public static String getAbbreviatedElapsedTime(Context context, DateTime datetime) {
        Resources res = context.getResources();

        DateTime now = new DateTime();
        Period period = new Period(datetime, now);
        String time;

        // Same unit selection as getElapsedTime, but each unit uses a single string resource
        // formatted with the count, so no plural form is chosen.
        if (period.getYears() >= 1) {
            time = res.getString(R.string.years_abbr_elapsed, period.getYears());
        } else if (period.getMonths() >= 1) {
            time = res.getString(R.string.months_abbr_elapsed, period.getMonths());
        } else if (period.getWeeks() >= 1) {
            time = res.getString(R.string.weeks_abbr_elapsed, period.getWeeks());
        } else if (period.getDays() >= 1) {
            time = res.getString(R.string.days_abbr_elapsed, period.getDays());
        } else if (period.getHours() >= 1) {
            time = res.getString(R.string.hours_abbr_elapsed, period.getHours());
        } else if (period.getMinutes() >= 1) {
            time = res.getString(R.string.minutes_abbr_elapsed, period.getMinutes());
        } else if (period.getSeconds() >= 0) {
            time = res.getString(R.string.seconds_abbr_elapsed, period.getSeconds());
        } else {
            time = "";
        }

        return time;
    }


    public static String ordinal(int i) {
        String[] sufixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        // The teens 11, 12 and 13 take "th"; testing modulo 100 catches them in larger numbers
        // too, e.g. 112 gives "112th".
        switch (i % 100) {
            case 11:
            case 12:
            case 13:
                return i + "th";
            default:
                // Otherwise the last digit picks the suffix: 23 gives "23rd", 101 gives "101st",
                // 40 gives "40th".
                return i + sufixes[i % 10];
        }
    }

    /**
     * @param dateTime local date and time
     * @param tz       Z. Must be in format known to <code>java.util.TimeZone</code>
     * @return DateTime with proper TZ
     */
    public static DateTime applyTZOffset(LocalDateTime dateTime, String tz) {
        // The local fields are read as wall-clock time in the named zone, so one clock reading
        // maps to a different instant per zone; a null or empty tz uses the device default zone.
        // java.util.TimeZone returns GMT for an unrecognised ID.
        return TextUtils.isEmpty(tz) ?
                dateTime.toDateTime() :
                dateTime.toDateTime(DateTimeZone.forTimeZone(TimeZone.getTimeZone(tz)));
    }

    /**
     * @param dateTime Original DateTime object
     * @param tz       Z. Must be in format known to <code>java.util.TimeZone</code>
     * @return DateTime with proper TZ
     */
    public static DateTime convertTZ(DateTime dateTime, String tz) {
        // Unlike applyTZOffset, this keeps the instant and only changes the zone its fields are
        // shown in, e.g. 12:00 UTC becomes 07:00 in a zone five hours behind; a null or empty tz
        // returns the input object itself.
        return !TextUtils.isEmpty(tz) ?
                dateTime.toDateTime(DateTimeZone.forTimeZone(TimeZone.getTimeZone(tz))) :
                dateTime;
    }
}
