/*
 * Gson deserializer that parses a yyyy-MM-dd string into a Joda LocalDate and returns null for an
 * empty string.
 */
package com.brareno.android.api.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class LocalDateDeserializer implements JsonDeserializer<LocalDate> {

    static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd");


    @Override
    public LocalDate deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) throws JsonParseException {
        String dateAsString = json.getAsString();
        LocalDate ldt = null;
        DateTime dateTime;

        try {

            // The string is parsed as a DateTime and then reduced to its calendar date; a wrong
            // format throws IllegalArgumentException, which is rethrown as JsonParseException.
            dateTime = dateAsString.length() == 0 ? null : DATE_FORMATTER.parseDateTime(dateAsString);
            if (dateTime!= null) {
                ldt = new LocalDate(dateTime);
            }

            return ldt;

        } catch (final IllegalArgumentException e) {
            throw new JsonParseException(e.getMessage());
        }
    }
}
