/*
 * Gson deserializer that parses timestamp strings into Joda DateTime values with the same two
 * patterns as DateDeserializer, returning the DateTime itself instead of converting it to a Date.
 */
package com.brareno.android.api.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class DateTimeDeserializer implements JsonDeserializer<DateTime>
{
    static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZZ");
    static final DateTimeFormatter DATE_TIME_FORMATTER_FRACTIONAL = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZ");

    @Override
    public DateTime deserialize(final JsonElement je, final Type type, final JsonDeserializationContext jdc) throws JsonParseException {
        String dateAsString = je.getAsString();
        DateTime dateTime = null;
        try {
            // A null or empty string skips parsing and returns null; a dot in the string selects
            // the fractional-seconds pattern.
            if (dateAsString != null && dateAsString.length() != 0) {
                DateTimeFormatter formatter = (dateAsString.contains(".")
                        ? DATE_TIME_FORMATTER_FRACTIONAL
                        : DATE_TIME_FORMATTER);
                dateTime = formatter.parseDateTime(dateAsString);
            }

            return dateTime;
        }
        catch (final IllegalArgumentException e) {
            throw new JsonParseException(e.getMessage());
        }

    }
}
