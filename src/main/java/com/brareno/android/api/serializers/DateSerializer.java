/*
 * Writes a Date as a JSON string with date, time and a colon-separated zone offset, and writes an
 * empty string for null.
 */
package com.brareno.android.api.serializers;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Serializer for dates
 */
public final class DateSerializer implements JsonSerializer<Date> {

    //Date format used for serialized dates
    static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZZ");

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // The DateTime is in the default time zone, so the printed offset, such as +02:00, is the
        // device's.
        DateTime dateTime = new DateTime(src);
        return new JsonPrimitive(src == null ? "" : DATE_TIME_FORMATTER.print(dateTime));
    }
}
