/*
 * Checks utility rules under Robolectric, which supplies the Context for string and plural
 * resources. It covers ordinal suffixes, time-zone conversion, elapsed-time wording, standings
 * value formatting, and the validators' results and messages.
 */
package com.brareno.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brareno.android.utils.datetime.DateUtils;
import com.brareno.android.utils.format.Format;
import com.brareno.android.utils.validators.AlphaNumNoSpaceValidator;
import com.brareno.android.utils.validators.EmailTextValidator;
import com.brareno.android.utils.validators.MinLengthTextValidator;
import com.brareno.android.utils.validators.NotEmptyTextValidator;
import com.brareno.android.utils.validators.TextEntryValidator.ValidationResult;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void ordinalsAndTimeZones() {
        // Suffixes follow the last digits: 1 takes st, 22 takes nd and 103 takes rd, while 11 and
        // 113 end in a teen and take th.
        assertEquals("1st", DateUtils.ordinal(1));
        assertEquals("22nd", DateUtils.ordinal(22));
        assertEquals("103rd", DateUtils.ordinal(103));
        assertEquals("11th", DateUtils.ordinal(11));
        assertEquals("113th", DateUtils.ordinal(113));

        DateTime utc = new DateTime(2017, 6, 1, 12, 0, DateTimeZone.UTC);
        // Noon UTC in summer falls under New York's daylight saving time, four hours behind, so
        // the hour is 8. An empty zone name returns an equal time.
        assertEquals(8, DateUtils.convertTZ(utc, "America/New_York").getHourOfDay());
        assertEquals(utc, DateUtils.convertTZ(utc, ""));
    }

    @Test
    public void elapsedTimePicksTheLargestUnit() {
        Context context = RuntimeEnvironment.getApplication();
        // The extra five minutes keep the span past three full days when the method measures it a
        // moment later; the text must equal the resource formatted with 3.
        DateTime threeDaysAgo = new DateTime().minusDays(3).minusMinutes(5);
        assertEquals(context.getString(R.string.days_abbr_elapsed, 3),
                DateUtils.getAbbreviatedElapsedTime(context, threeDaysAgo));
        // Two hours and one minute must choose the hours plural with quantity 2.
        assertEquals(context.getResources().getQuantityString(R.plurals.hours_elapsed, 2, 2),
                DateUtils.getElapsedTime(context, new DateTime().minusHours(2).minusMinutes(1)));
    }

    @Test
    public void standingsValuesFollowTheirFormat() {
        // decimal_2 rounds to two places and decimal_3 pads .5 to 0.500. A null format gives 7 for
        // 7.9, keeping the whole part rather than rounding, and text that is not a number gives 0.
        assertEquals("3.14", Format.formatStandingsValue("decimal_2", "3.14159"));
        assertEquals("0.500", Format.formatStandingsValue("decimal_3", ".5"));
        assertEquals("7", Format.formatStandingsValue(null, "7.9"));
        assertEquals("0", Format.formatStandingsValue("integer", "seven"));
        assertEquals("0", Format.formatStandingsValue("percent", "12"));
    }

    @Test
    public void validatorsReportTheirMessage() {
        // A well-formed address passes. One with nothing after the @ fails and carries the message
        // passed to the constructor, and null fails without throwing.
        assertTrue(new EmailTextValidator("bad").validate("coach@team.org").result);
        ValidationResult bad = new EmailTextValidator("bad e-mail").validate("coach@");
        assertFalse(bad.result);
        assertEquals("bad e-mail", bad.errorMsg);
        assertFalse(new EmailTextValidator("bad").validate(null).result);

        // Six is the inclusive minimum: five characters fail and six pass. An empty string fails
        // NotEmpty, and a space fails AlphaNumNoSpace while letters with digits pass.
        assertFalse(new MinLengthTextValidator(6, "short").validate("12345").result);
        assertTrue(new MinLengthTextValidator(6, "short").validate("123456").result);
        assertFalse(new NotEmptyTextValidator("empty").validate("").result);
        assertFalse(new AlphaNumNoSpaceValidator("spaces").validate("two words").result);
        assertTrue(new AlphaNumNoSpaceValidator("spaces").validate("Team42").result);
    }
}
