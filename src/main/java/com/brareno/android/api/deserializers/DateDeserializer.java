/*
 * Gson deserializer that turns timestamp strings into java.util.Date through Joda-Time, choosing
 * one of two patterns by whether the string contains a dot.
 */
package com.brareno.android.api.deserializers;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class DateDeserializer implements JsonDeserializer<Date> {

    /**
     * ZZ parses a zone offset written with a colon, such as -05:00; the second pattern adds three
     * digits of milliseconds.
     */
    static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZZ");
    static final DateTimeFormatter DATE_TIME_FORMATTER_FRACTIONAL = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZ");

    @Override
    public Date deserialize(final JsonElement je, final Type type, final JsonDeserializationContext jdc) throws JsonParseException {
        String dateAsString = je.getAsString();

        try {

            // A null or empty string yields null; a string with a dot, meaning fractional seconds
            // such as .123, uses the millisecond pattern, otherwise the plain one. Text fitting
            // neither pattern throws IllegalArgumentException, which becomes JsonParseException.
            Date date = TextUtils.isEmpty(dateAsString) ? null
                    : (dateAsString.contains(".")
                    ? DATE_TIME_FORMATTER_FRACTIONAL
                    : DATE_TIME_FORMATTER)
                    .parseDateTime(dateAsString).toDate();

            return date;

        } catch (final IllegalArgumentException | NullPointerException e) {
            throw new JsonParseException(e.getMessage());
        }
    }
}
